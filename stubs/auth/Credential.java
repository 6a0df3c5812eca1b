// Stand-in for Firebase Auth's AuthCredential under a second name (compile-only).
package auth;

public class Credential {
}
