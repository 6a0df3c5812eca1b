// Stand-in for shrinker-merged AdColony static helpers: reply to a bridge message, log, dispose a
// listener, and an outlined string concatenation.
package support;

import android.util.Log;

import ad.view.AdMessage;
import ad.view.JsonMessage;
import util.JsonUtils;

public final class Logger {

    private Logger() {
    }

    /** Puts value under key in o, then sends reply as the answer to message. */
    public static void putAndReply(JsonMessage o, String key, boolean value, AdMessage message, JsonMessage reply) {
        JsonUtils.putBoolean(o, key, value);
        message.respond(reply).send();
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static void log(boolean error, String text, int level, int channel) {
        if (error) {
            Log.e("AdColony", text);
        } else {
            Log.d("AdColony", text);
        }
    }

    public static void dispose(Object listener) {
    }
}
