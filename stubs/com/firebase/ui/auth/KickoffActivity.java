// Stand-in for FirebaseUI's sign-in activity. There is no sign-in service: it signs in one local
// user and finishes with RESULT_OK, which the caller receives under its request code.
package com.firebase.ui.auth;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

public class KickoffActivity extends Activity {
    public static int h;
    public G g = new G();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAuth.getInstance().signIn("local-user", "local@localhost");
        setResult(RESULT_OK);
        finish();
    }

    /** The sign-in view model (compile-only). */
    public static class G {
        public void u() {
        }
    }
}
