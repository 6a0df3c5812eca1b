// Stand-in for FirebaseUI's IdpResponse (the local sign-in puts no response in the result intent).
package errors;

import android.content.Intent;

public class IdentityResponse {
    /** fromResultIntent(data) */
    public static IdentityResponse fromResultIntent(Intent data) {
        // Always null, unlike IdpResponse, which reads the intent.
        return null;
    }
}
