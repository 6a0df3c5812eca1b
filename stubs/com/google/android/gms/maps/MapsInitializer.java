// Stand-in for Play services Maps' MapsInitializer (there is no renderer to load).
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    public enum Renderer { LATEST }

    public static synchronized int initialize(Context context, Renderer renderer, Object callback) {
        // The callback is never called, unlike the real one.
        return 0;
    }
}
