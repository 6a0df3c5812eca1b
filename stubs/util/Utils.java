// Stand-in for a shrinker-merged static helper class: AdColony's JSON puts and Guava's toStringHelper.
package util;

import ad.view.EventLogger;
import ad.view.JsonMessage;

public final class Utils {
    private Utils() {
    }

    public static void putInt(int value, String key, JsonMessage o) {
        JsonUtils.putInt(value, key, o);
    }

    public static void putString(JsonMessage o, String key, String value) {
        JsonUtils.putString(o, key, value);
    }

    public static void putDouble(JsonMessage o, String key, double value) {
        JsonUtils.putDouble(o, key, value);
    }

    public static EventLogger toStringHelper(Object owner) {
        return new EventLogger(owner);
    }
}
