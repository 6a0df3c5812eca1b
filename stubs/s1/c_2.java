// Stand-in for FirebaseUI's HelperActivityBase.createBaseIntent: the intent that starts a sign-in
// activity (the caller starts it for a result). The local sign-in activity needs no flow parameters.
package s1;

import android.content.Context;
import android.content.Intent;

public class c_2 {
    public static Intent o(Context context, Class<?> cls, q1.b_2 flowParameters) {
        // The flow parameters are not put on the intent, while FirebaseUI adds them as an extra.
        return new Intent(context, cls);
    }
}
