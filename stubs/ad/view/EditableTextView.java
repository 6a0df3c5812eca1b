// Stand-in for AdColony's text view (compile-only).
package ad.view;

import android.content.Context;
import android.widget.EditText;

public class EditableTextView extends EditText {
    public int viewId, containerX, containerY, width, height, fontFamily, fontStyle, fontSize, alignX, alignY;
    public AdContainerState container;
    public String adSessionId, backgroundColor, fontColor, text;

    public EditableTextView(Context context) {
        super(context);
    }

    public static int toGravity(boolean horizontal, int align) {
        return 0;
    }
}
