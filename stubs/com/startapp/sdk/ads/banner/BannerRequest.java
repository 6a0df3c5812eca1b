// Stand-in for the StartApp SDK's banner request (compile-only).
package com.startapp.sdk.ads.banner;

public class BannerRequest {
    public interface Callback {
        void onFinished(BannerCreator creator, String error);
    }
}
