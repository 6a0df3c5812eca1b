// Stand-in for FirebaseUI's AuthUI.IdpConfig builder: p() is build().
package p1;

import android.os.Bundle;

public class b_2 {
    public Bundle a = new Bundle();
    public String b;

    public c_2 p() {
        return new c_2(b, a);
    }
}
