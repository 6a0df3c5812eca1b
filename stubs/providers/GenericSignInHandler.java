// Stand-in for FirebaseUI's generic IdP sign-in handler (compile-only).
package providers;

public class GenericSignInHandler {
    public void handleSuccess(errors.IdentityResponse response, auth.AuthResult result) {
    }
}
