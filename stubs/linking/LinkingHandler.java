// Stand-in for FirebaseUI's account-linking handler (compile-only).
package linking;

public class LinkingHandler {
    public void finishLinking(auth.AuthCredential credential) {
    }
}
