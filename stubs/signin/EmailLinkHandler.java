// Stand-in for FirebaseUI's email-link sign-in handler (compile-only).
package signin;

import android.app.Application;

public class EmailLinkHandler extends viewmodel.ResultViewModel {
    /**
     * Always null, unlike AndroidViewModel's getApplication.
     */
    public Application application() {
        return null;
    }

    public void handleSuccess(errors.IdentityResponse response, auth.AuthResult result) {
    }
}
