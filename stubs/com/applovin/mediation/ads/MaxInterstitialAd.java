// Stand-in for AppLovin MAX's interstitial (com.applovin.mediation.ads.MaxInterstitialAd): never ready, never
// shown, and it reports no callback (in particular no load failure, which the app answers with another load).
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    public void showAd() {
    }
}
