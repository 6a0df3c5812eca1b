// Stand-in for AppLovin's StartApp mediation adapter (compile-only).
package com.applovin.mediation.adapters;

import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.startapp.sdk.ads.banner.BannerCreator;

public class StartAppMediationAdapter {
    public static void b(StartAppMediationAdapter adapter, MaxAdViewAdapterListener listener, BannerCreator creator, String error) {
    }

    public static void c(StartAppMediationAdapter adapter, MaxRewardedAdapterListener listener) {
    }
}
