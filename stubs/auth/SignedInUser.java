// Stand-in for Firebase Auth's FirebaseUser under a readable name (see
// com.google.firebase.auth.FirebaseUser).
package auth;

public abstract class SignedInUser extends H3.r_2 {
    protected SignedInUser(authimpl.UserInfoImpl userInfo) {
        super(userInfo);
    }
}
