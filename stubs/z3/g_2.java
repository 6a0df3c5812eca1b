// Stand-in for FirebaseApp (the default app): holds the application context and the app name. The
// context comes from the running process (ActivityThread.currentApplication), as Firebase's own
// start-up provider would supply it.
package z3;

import android.content.Context;

public class g_2 {
    private static g_2 instance;

    public final Context a;
    public final String b = "[DEFAULT]";

    private g_2(Context context) {
        this.a = context;
    }

    /** getInstance() */
    public static synchronized g_2 d() {
        Context context = applicationContext();
        // Builds or replaces the app on demand, even with a null context, unlike
        // FirebaseApp.getInstance, which throws when uninitialized.
        if (instance == null || (context != null && context != instance.a)) {
            instance = new g_2(context);
        }
        return instance;
    }

    /** checkNotDeleted(): the default app is never deleted. */
    public void a() {
    }

    /** The application context of this process, or null when none is running. */
    public static Context applicationContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app == null ? null : ((Context) app).getApplicationContext();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
