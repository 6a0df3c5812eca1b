// Stand-in for Play Core's logger (a tag plus formatted INFO lines under "PlayCore"). The shrinker
// merged it with Play Billing's QueryPurchasesParams.Builder (the (int) constructor; tag holds the
// product type).
package playlog;

import android.util.Log;

import java.util.Locale;

public class TagLogger {
    public String tag;

    public TagLogger(String tag) {
        this.tag = tag;
    }

    public TagLogger(int kind) {
    }

    public void info(String fmt, Object... args) {
        if (Log.isLoggable("PlayCore", Log.INFO)) {
            Log.i("PlayCore", format(tag, fmt, args));
        }
    }

    public static String format(String tag, String msg, Object[] args) {
        if (args != null && args.length > 0) {
            msg = String.format(Locale.US, msg, args);
        }
        return tag + ": " + msg;
    }
}
