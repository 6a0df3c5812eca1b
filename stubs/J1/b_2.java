// Stand-in for the image-picker library's chooser-dialog click listener (GALLERY choice; not served).
package J1;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

public final class b_2 implements View.OnClickListener {
    public final G1.a_2 picker;
    public final AlertDialog dialog;

    public b_2(G1.a_2 picker, AlertDialog dialog) {
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        picker.onResult(H1.a_2.GALLERY);
    }
}
