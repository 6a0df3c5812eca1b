// Stand-in for Firebase Auth's FirebaseUser under its shrunk name (see
// com.google.firebase.auth.FirebaseUser).
package H3;

public abstract class r_2 extends com.google.firebase.auth.FirebaseUser {
    protected r_2(authimpl.UserInfoImpl userInfo) {
        super(userInfo);
    }
}
