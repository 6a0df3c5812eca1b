// Stand-in for Firebase Crashlytics (FirebaseCrashlytics; the shrunk app also reached it as L3.d_2
// and logging.ErrorLogger). There is no crash server: each recorded throwable is logged with
// android.util.Log and kept in memory (recorded, for tests).
package crash;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ErrorLogger {
    private static ErrorLogger instance;

    /** The throwables recorded so far. */
    public static final List<Throwable> recorded = Collections.synchronizedList(new ArrayList<>());

    public final crashcore.CrashCore core;

    private ErrorLogger() {
        Context context = z3.g_2.applicationContext();
        core = new crashcore.CrashCore(new datacollection.CollectionArbiter(
                context == null ? null : context.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE)));
    }

    public static synchronized ErrorLogger getInstance() {
        if (instance == null) {
            instance = new ErrorLogger();
        }
        // The preferences follow the running application (a new one in each Robolectric test).
        Context context = z3.g_2.applicationContext();
        if (context != null) {
            instance.core.dataCollection.preferences = context.getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE);
        }
        return instance;
    }

    /** getInstance() */
    public static ErrorLogger instance() {
        return getInstance();
    }

    /** getInstance() */
    public static ErrorLogger a() {
        return getInstance();
    }

    public void recordException(Throwable t) {
        if (t == null) {
            Log.w("ErrorLogger", "A null value was passed to recordException. Ignoring.");
            return;
        }
        Log.w("ErrorLogger", "recorded: " + t, t);
        recorded.add(t);
    }

    /** recordException */
    public void record(Throwable t) {
        recordException(t);
    }

    /** recordException */
    public void log(Throwable t) {
        recordException(t);
    }

    /** recordException */
    public void logException(Throwable t) {
        recordException(t);
    }

    /** recordException */
    public void b(Throwable t) {
        recordException(t);
    }
}
