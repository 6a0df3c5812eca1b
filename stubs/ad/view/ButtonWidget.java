// Stand-in for AdColony's button view (compile-only).
package ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonWidget extends Button {
    public int viewId;
    public AdMessage message;
    public AdContainerState container;

    public ButtonWidget(Context context) {
        super(context);
    }

    public ButtonWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void build() {
    }
}
