// Stand-in for Firebase Auth's AuthResult (compile-only: the sign-in handlers that use it are not
// reached).
package auth;

public interface AuthResult {
}
