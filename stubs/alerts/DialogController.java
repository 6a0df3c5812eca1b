// Stand-in for AppCompat's AlertController (package-private): the fields ReportController's merged
// copy of AlertDialog.Builder.create() writes; compile-only, never reached.
package alerts;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogController {
    public final AlertDialog dialog;
    public View customTitleView;
    public CharSequence title;
    public TextView titleView;
    public Drawable icon;
    public int iconId;
    public ImageView iconView;
    public CharSequence message;
    public TextView messageView;
    /**
     * Fixed platform layouts here, whereas AppCompat's AlertController reads all four list layouts
     * from the theme's AlertDialog style attributes.
     */
    public int listLayout = android.R.layout.select_dialog_item;
    public int multiChoiceItemLayout = android.R.layout.select_dialog_multichoice;
    public int singleChoiceItemLayout = android.R.layout.select_dialog_singlechoice;
    public int listItemLayout = android.R.layout.select_dialog_item;
    public ListAdapter adapter;
    public int checkedItem = -1;
    public ListView listView;
    public View view;
    public int viewLayoutResId;
    public boolean viewSpacingSpecified;

    public DialogController(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        dialog.setButton(which, text, listener);
    }
}
