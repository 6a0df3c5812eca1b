// Stand-in for Firebase Auth's user info (zzab): uid and b are the uid, email and h the e-mail.
package authimpl;

public class UserInfoImpl {
    public final String uid;
    public final String b;
    public final String email;
    public final String h;
    public String displayName;

    public UserInfoImpl(String uid, String email) {
        this.uid = uid;
        this.b = uid;
        this.email = email;
        this.h = email;
    }
}
