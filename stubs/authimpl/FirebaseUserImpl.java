// Stand-in for Firebase Auth's FirebaseUser implementation (zzaf): a local signed-in user.
package authimpl;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUserImpl extends UserImpl {
    public FirebaseUserImpl(String uid, String email) {
        super(new UserInfoImpl(uid, email));
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public Task linkWithCredential(auth.AuthCredential credential) {
        // Succeeds at once with a null result, whereas Firebase Auth's linkWithCredential links
        // the credential on the server and yields an AuthResult or fails.
        return Tasks.forResult(null);
    }

    public Task link(auth.Credential credential) {
        return Tasks.forResult(null);
    }
}
