// Stand-in for Play Core's review request steps (compile-only: there is no review service).
package review;

import com.google.android.gms.tasks.TaskCompletionSource;

public class ReviewRunnable implements Runnable {
    public ReviewRunnable(Object owner, TaskCompletionSource source, Object next, int kind) {
    }

    @Override
    public void run() {
    }
}
