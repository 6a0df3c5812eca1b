// Stand-in for AppLovin MAX's banner view (com.applovin.mediation.ads.MaxAdView): an empty frame; loadAd shows
// nothing and calls nothing.
package com.applovin.mediation.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MaxAdView extends FrameLayout {
    public MaxAdView(String adUnitId, Context context) {
        super(context);
    }

    public void loadAd() {
    }
}
