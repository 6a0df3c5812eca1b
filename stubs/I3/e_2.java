// Stand-in for Firebase Auth's FirebaseUser implementation (zzaf) under its shrunk name: c is its
// user info.
package I3;

public abstract class e_2 extends auth.SignedInUser {
    public final authimpl.UserInfoImpl c;

    protected e_2(authimpl.UserInfoImpl userInfo) {
        super(userInfo);
        this.c = userInfo;
    }
}
