// Stand-in for a Firestore-internal success listener (shrunk; compile-only: does nothing).
package listeners;

import com.google.android.gms.tasks.OnSuccessListener;

public class TaskListener implements OnSuccessListener {
    public TaskListener(int kind) {
    }

    @Override
    public void onSuccess(Object result) {
    }
}
