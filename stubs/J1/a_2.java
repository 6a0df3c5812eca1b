// Stand-in for the image-picker library's chooser-dialog click listener (CAMERA choice; not served).
package J1;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class a_2 implements View.OnClickListener {
    public final G1.a_2 picker;
    public final AlertDialog dialog;

    public a_2(G1.a_2 picker, AlertDialog dialog) {
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        picker.onResult(H1.a_2.CAMERA);
    }
}
