// Stand-in for AdColony's image-view message handler (compile-only).
package ad.view;

import android.widget.ImageView;

public class CancelListener implements ActionCallback {
    public CancelListener(ImageView view, int kind) {
    }
}
