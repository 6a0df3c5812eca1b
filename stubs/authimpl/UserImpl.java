// Stand-in for Firebase Auth's FirebaseUser implementation (zzaf) under a readable name: info is
// its user info.
package authimpl;

public abstract class UserImpl extends I3.e_2 {
    public final UserInfoImpl info;

    protected UserImpl(UserInfoImpl userInfo) {
        super(userInfo);
        this.info = userInfo;
    }
}
