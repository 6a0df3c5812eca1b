// Stand-in for Material's MaterialAlertDialogBuilder under its shrunk name: the code writes the
// builder's params (j.k) directly, so it shares G1.a_2's hand-on to the real AppCompat builder.
package N2;

import android.content.Context;

public class b_2 extends G1.a_2 {
    public b_2(Context context) {
        // This builds a plain AppCompat dialog, without the Material theme overlay and shaped
        // background that Material's builder applies.
        super(context);
    }
}
