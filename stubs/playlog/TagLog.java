// Stand-in for Play Core's logger under a second name (the update service's). The shrinker merged
// it with Play Billing's QueryPurchasesParams (built from a TagLogger; tag holds the product type).
package playlog;

import android.util.Log;

import java.util.Locale;

public class TagLog {
    public String tag;

    public TagLog(String tag) {
        this.tag = tag;
    }

    public TagLog(TagLogger builder) {
        this.tag = builder.tag;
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
