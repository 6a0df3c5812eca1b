// Stand-in for androidx.appcompat.app.AlertDialog as seen from its package-private AlertController
// (ReportController's merged copy of AlertDialog.Builder.create()); compile-only, never reached.
package alerts;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.appcompat.app.AlertDialog;

public class AppAlertDialog extends AlertDialog {
    public final DialogController alert;

    public AppAlertDialog(ContextThemeWrapper context, int theme) {
        super(context, resolveDialogTheme(context, theme));
        this.alert = new DialogController(this);
    }

    public static int resolveDialogTheme(Context context, int theme) {
        if (((theme >>> 24) & 0xff) >= 1) {
            return theme;
        }
        TypedValue value = new TypedValue();
        // Resolves the platform android:alertDialogTheme attribute here, whereas AppCompat's
        // AlertDialog resolves the AppCompat library's own alertDialogTheme attribute.
        context.getTheme().resolveAttribute(android.R.attr.alertDialogTheme, value, true);
        return value.resourceId;
    }
}
