/*
 * Runs a request in four steps. execute sets the started flag and calls prepare. dispatch then
 * queues a job on the shared cached pool that calls runSuspend, which stores the doInBackground
 * value in both result and state. The job then posts load(state) to the main looper, and load
 * casts the value and hands it to onPostExecute. The started flag makes a second execute throw
 * before anything runs, and e is an untyped entry that forwards its Object arguments to execute.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background task: onPreExecute on the caller's thread, doInBackground on a worker,
 * onPostExecute on the main looper. Several requests may run at once; each instance runs once,
 * as an AsyncTask does.
 */
public abstract class AsyncRequest<Params, Progress, Result> {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Created on first use and shared by all requests; main() is synchronized, so pool threads
     * posting at the same time create only one.
     */
    private static Handler mainHandler;

    public Object result;
    public Object state;
    private boolean started;

    public AsyncRequest(int mode) {
    }

    public void onPreExecute() {
    }

    public abstract Result doInBackground(Params... params);

    public void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncRequest<Params, Progress, Result> execute(Params... params) {
        // Throwing before prepare means a reused instance never repeats onPreExecute.
        if (started) throw new IllegalStateException("Cannot execute task: the task has already been executed");
        started = true;
        prepare();
        dispatch((Object[]) params);
        return this;
    }

    @SuppressWarnings("unchecked")
    public final AsyncRequest<Params, Progress, Result> e(Object... params) {
        return execute((Params[]) params);
    }

    public final boolean isStarted() {
        return started;
    }

    public void prepare() {
        onPreExecute();
    }

    public void dispatch(Object... args) {
        // A null array becomes an empty one, so doInBackground always receives an array.
        Object[] given = args == null ? new Object[0] : args;
        // The app's tasks extend the raw type, so their String arguments arrive as an Object[];
        // their doInBackground casts to String[] as AsyncTask<String, ...> gave them.
        Object[] params = given.getClass() == Object[].class && java.util.Arrays.stream(given).allMatch(p -> p == null || p instanceof String)
                ? java.util.Arrays.copyOf(given, given.length, String[].class) : given;
        EXECUTOR.execute(() -> {
            runSuspend(this, params, null);
            // load reads the state that runSuspend set earlier on this same pool thread, before
            // the post.
            main().post(() -> load(state));
        });
    }

    @SuppressWarnings("unchecked")
    public void load(Object state) {
        onPostExecute((Result) state);
    }

    @SuppressWarnings("unchecked")
    public static Object runSuspend(AsyncRequest request, Object args, kotlin.coroutines.Continuation continuation) {
        request.result = request.doInBackground(args == null ? new Object[0] : (Object[]) args);
        request.state = request.result;
        return request.result;
    }

    private static synchronized Handler main() {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        return mainHandler;
    }
}
