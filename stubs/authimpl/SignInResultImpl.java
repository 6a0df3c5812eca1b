// Stand-in for Firebase Auth's AuthResult implementation under a second name (compile-only).
package authimpl;

public class SignInResultImpl implements auth.AuthResult {
    public FirebaseUserImpl account;
}
