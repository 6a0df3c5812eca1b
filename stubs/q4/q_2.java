// Stand-in for Cloud Firestore's void error transformer: a Continuation that gives null when the
// task succeeded and rethrows its exception when it failed.
package q4;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class q_2 {
    public static final Continuation a = new Continuation() {
        @Override public Object then(Task task) throws Exception {
            if (task.isSuccessful()) return null;
            throw task.getException();
        }
    };
}
