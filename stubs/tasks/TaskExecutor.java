// Stand-in for a task-executor holder used by the measurement wrappers (compile-only).
package tasks;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static TaskExecutor instance;

    public TaskExecutor delegate = this;
    public Executor backgroundExecutor = Executors.newSingleThreadExecutor();

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) instance = new TaskExecutor();
        return instance;
    }
}
