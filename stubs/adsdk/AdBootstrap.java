// Stand-in for AdColony's option applier: nothing to apply.
package adsdk;

import android.content.Context;

import common.AdOptions;

public final class AdBootstrap {
    public static void applyOptions(Context context, AdOptions options) {
    }
}
