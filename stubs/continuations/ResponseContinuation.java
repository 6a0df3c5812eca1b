// Stand-in for FirebaseUI's account-linking continuation (compile-only: FirebaseUI's linking is not
// used).
package continuations;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class ResponseContinuation implements Continuation {
    public ResponseContinuation(errors.IdentityResponse response, int kind) {
    }

    @Override
    public Object then(Task task) {
        return task;
    }
}
