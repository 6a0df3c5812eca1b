// Stand-in for AppCompat's AlertController.AlertParams (package-private in androidx.appcompat) under
// its shrunk name: the values the code writes on a G1.a_2 / N2.b_2 builder, applied by its create().
package j;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class k {
    public final Context a;
    public CharSequence d;
    public CharSequence f;
    public CharSequence i;
    public DialogInterface.OnClickListener j;
    public CharSequence k;
    public DialogInterface.OnClickListener l;
    public boolean m = true;
    public DialogInterface.OnCancelListener n;
    public DialogInterface.OnDismissListener o;
    public CharSequence[] q;
    public DialogInterface.OnClickListener s;
    public View t;

    public k(Context context) {
        this.a = context;
    }
}
