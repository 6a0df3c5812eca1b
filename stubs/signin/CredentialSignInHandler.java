// Stand-in for a FirebaseUI sign-in handler (compile-only).
package signin;

public class CredentialSignInHandler {
    public void handleSuccess(errors.IdentityResponse response, auth.AuthResult result) {
    }
}
