// Stand-in for Cloud Firestore's direct executor: runs each task on the calling thread.
package async;

import java.util.concurrent.Executor;

public class CallbackExecutors {
    public static final Executor DEFAULT = Runnable::run;
}
