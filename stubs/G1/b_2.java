// Stand-in for the image-picker library's ImagePicker.Builder (com.github.dhaval2404:imagepicker,
// not served): starts the pick with the system's own intents.
package G1;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

public class b_2 {
    public final Fragment fragment;
    public final Activity g;
    public H1.a_2 b = H1.a_2.BOTH;
    public int d;
    public int e;
    public long f;

    public b_2(Fragment fragment) {
        this.fragment = fragment;
        this.g = fragment.requireActivity();
    }

    public void a(int requestCode) {
        Intent intent;
        // Only CAMERA opens the camera here; BOTH opens the content picker just as GALLERY does,
        // whereas the library first shows its chooser dialog for BOTH.
        if (b == H1.a_2.CAMERA) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        }
        fragment.startActivityForResult(intent, requestCode);
    }
}
