// Stand-in for a shrinker-merged static helper class: AdColony's JSON put/get helpers, Guava's
// MoreObjects.toStringHelper and Futures.getUninterruptibly, and Play Core's
// AppUpdateManagerFactory.create (also reached under jsonutil.JsonUtils, json.JsonUtils, util.Utils).
package util;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import ad.view.EventLogger;
import ad.view.JsonMessage;
import events.AdEventTask;
import update.UpdateManager;

public final class JsonUtils {

    private JsonUtils() {
    }

    private static void put(JsonMessage o, String key, Object value) {
        JSONObject json = o.json;
        try {
            synchronized (json) {
                json.put(key, value);
            }
        } catch (JSONException e) {
            // the value is left out, as AdColony does
        }
    }

    public static void putInt(int value, String key, JsonMessage o) {
        put(o, key, value);
    }

    public static void putString(JsonMessage o, String key, String value) {
        put(o, key, value);
    }

    public static void putBoolean(JsonMessage o, String key, boolean value) {
        put(o, key, value);
    }

    public static void putDouble(JsonMessage o, String key, double value) {
        put(o, key, value);
    }

    public static void putArray(JsonMessage o, String key, AdEventTask array) {
        put(o, key, array.array);
    }

    public static void putObject(JsonMessage o, String key, JsonMessage value) {
        put(o, key, value.json);
    }

    /** The array under key, or an empty one when there is none. */
    public static AdEventTask getArray(String key, JsonMessage o) {
        AdEventTask result = new AdEventTask(13);
        JSONArray found;
        synchronized (o.json) {
            found = o.json.optJSONArray(key);
        }
        if (found != null) {
            JSONArray array = (JSONArray) result.array;
            for (int i = 0; i < found.length(); i++) {
                array.put(found.opt(i));
            }
        }
        return result;
    }

    /** A new message holding the keys of every part; later parts win. */
    public static JsonMessage merge(JsonMessage... parts) {
        JsonMessage merged = new JsonMessage();
        for (JsonMessage part : parts) {
            if (part == null) {
                continue;
            }
            synchronized (part.json) {
                Iterator<String> keys = part.json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    put(merged, key, part.json.opt(key));
                }
            }
        }
        return merged;
    }

    /** Writes the JSON text to path; a failure leaves the file unwritten. */
    public static void writeJson(String path, JsonMessage o) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(o.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // nothing is written
        }
    }

    /** Future.get(), retried across interrupts; the interrupt is restored afterwards. */
    public static Object getUninterruptibly(Future future) throws ExecutionException {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public static EventLogger stringHelper(Object owner) {
        return new EventLogger(owner);
    }

    public static EventLogger toStringHelper(Object owner) {
        return new EventLogger(owner);
    }

    public static UpdateManager createUpdateManager(Context context) {
        return new UpdateManager(context);
    }
}
