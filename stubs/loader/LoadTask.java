// Stand-in for androidx.loader's internal LoadTask and its loader (non-public internals; compile-only).
package loader;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoadTask {
    /** The loader a task reports to. */
    public static class Owner {
        public Object cancellingTask;
        public Object currentTask;
        public long lastCancelTime;

        public void onCanceled(Object data) {
        }

        public void rollbackContentChanged() {
        }

        public void deliverCancellation() {
        }

        public void executePendingTask() {
        }

        public boolean isAbandoned() {
            // Always false, unlike Loader.isAbandoned, which reports whether abandon() ran.
            return false;
        }

        public void commitContentChanged() {
        }

        public void deliverResult(Object data) {
        }
    }

    public AtomicBoolean cancelled = new AtomicBoolean();
    public int status;
    public Owner loader = new Owner();
}
