// Stand-in for the image-picker library's chooser-dialog dismiss listener (not served).
package J1;

import android.content.DialogInterface;

public final class d_2 implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
