// Stand-in for Firebase Analytics. There is no analytics server: each logged event (the shrunk
// calls carry only the parameters) is kept in memory (events, for tests).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static final List<Bundle> events = Collections.synchronizedList(new ArrayList<>());

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** logEvent(name, params) */
    public void a(Bundle params) {
        events.add(params);
    }

    public void logEvent(Bundle params) {
        events.add(params);
    }
}
