// Stand-in for Play services' App Set ID API: it needs the Play services app, so the request fails.
package com.google.android.gms.appset;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;

public class AppSet {
    public static AppSetIdClient getClient(Context context) {
        // Always fails, even where Play services would return an id.
        return () -> Tasks.forException(new Exception("App Set ID unavailable"));
    }
}
