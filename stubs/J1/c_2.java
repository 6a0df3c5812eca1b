// Stand-in for the image-picker library's chooser-dialog cancel listener (not served).
package J1;

import android.content.DialogInterface;

public final class c_2 implements DialogInterface.OnCancelListener {
    public final G1.a_2 picker;

    public c_2(G1.a_2 picker, int mode) {
        this.picker = picker;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        picker.onResult(null);
    }
}
