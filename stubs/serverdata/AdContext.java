// Stand-in for Firestore's Logger and ServerTimestamps (shrunk under an "AdContext" name; compile-only:
// no server timestamp reaches the app here).
package serverdata;

import android.util.Log;

public final class AdContext {
    private AdContext() {
    }

    public static void log(int level, String tag, String format, Object... args) {
        // The level is ignored and every message is logged at debug.
        Log.d("Firestore", tag + ": " + String.format(format, args));
    }

    public static proto.Value getPreviousValue(proto.Value value) {
        return null;
    }

    public static com.google.protobuf.A0_2 getLocalWriteTime(proto.Value value) {
        return null;
    }
}
