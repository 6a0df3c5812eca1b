// Stand-in for Firestore's Logger (shrunk under an "AdContext" name): logs to android.util.Log.
package logging;

import android.util.Log;

public final class AdContext {
    private AdContext() {
    }

    public static void log(int level, String tag, String format, Object... args) {
        // The level is ignored and every message is logged at debug, while Firestore's Logger
        // drops messages below its set level.
        Log.d("Firestore", tag + ": " + String.format(format, args));
    }
}
