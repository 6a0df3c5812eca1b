// Stand-in for Cloud Firestore's call-credentials step that adds the token headers once both token
// tasks end (compile-only).
package callbacks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class CompletionCallback implements OnCompleteListener {
    public CompletionCallback(Task authTask, transport.HeaderApplier headers, Task appCheckTask, int kind) {
    }

    @Override
    public void onComplete(Task task) {
    }
}
