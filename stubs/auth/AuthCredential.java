// Stand-in for Firebase Auth's AuthCredential (compile-only).
package auth;

public class AuthCredential {
}
