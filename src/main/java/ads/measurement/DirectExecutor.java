/*
 * Executor that runs each task inline on the calling thread when mode is 0, and hands it to the
 * shared TaskExecutor's background executor for any other mode.
 */
package ads.measurement;

import java.util.concurrent.Executor;

import tasks.TaskExecutor;

public final class DirectExecutor implements Executor {
    public final int mode;

    public DirectExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.mode) {
            case 0:
                runnable.run();
                return;
            default:
                TaskExecutor.getInstance().delegate.backgroundExecutor.execute(runnable);
                return;
        }
    }
}
