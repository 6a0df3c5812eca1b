// Stand-in for Play Core's app-update request steps: answers with UpdateService.testInfo.
package update;

import com.google.android.gms.tasks.TaskCompletionSource;

import updatebinder.UpdateBinder;

public class UpdateRunnable implements Runnable {
    private final TaskCompletionSource source;
    private final Runnable next;

    public UpdateRunnable(UpdateService service, TaskCompletionSource source, String packageName, TaskCompletionSource result) {
        this.source = result;
        this.next = null;
    }

    public UpdateRunnable(UpdateBinder binder, TaskCompletionSource source, TaskCompletionSource result, UpdateRunnable next) {
        this.source = result;
        this.next = next;
    }

    @Override
    public void run() {
        if (next != null) {
            next.run();
        } else {
            // Sends no request, unlike Play Core, which queries the Play Store service.
            source.trySetResult(UpdateService.testInfo);
        }
    }
}
