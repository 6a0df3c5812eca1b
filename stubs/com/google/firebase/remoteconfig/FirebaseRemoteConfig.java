// Stand-in for Firebase Remote Config. Its servers are not reachable: the values are kept in
// memory, empty by default (every key reads "", as an unset key does), and only a test sets them.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Map<String, String> values = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** For tests only: the values the config holds. */
    public static void setValuesForTest(Map<String, String> newValues) {
        synchronized (values) {
            values.clear();
            if (newValues != null) values.putAll(newValues);
        }
    }

    /** fetchAndActivate(): nothing to fetch; the held values are active. */
    public Task<Boolean> a() {
        // Always true here; Firebase's fetchAndActivate gives false when the fetched values were
        // already active.
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        synchronized (values) {
            String value = values.get(key);
            return value == null ? "" : value;
        }
    }

    /** getString(key) */
    public String d(String key) {
        return getString(key);
    }
}
