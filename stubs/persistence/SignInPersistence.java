// Stand-in for FirebaseUI's email-link persistence (compile-only).
package persistence;

import android.content.Context;

public class SignInPersistence {
    /**
     * Clears nothing, where FirebaseUI removes its saved email-link sign-in data.
     */
    public static void clear(Context context) {
    }
}
