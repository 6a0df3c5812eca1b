// Stand-in for Firebase Auth's AuthResult implementation (compile-only).
package authimpl;

public class AuthResultImpl implements auth.AuthResult {
    public FirebaseUserImpl user;
}
