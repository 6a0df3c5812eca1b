// Stand-in for the StartApp SDK's video listener (compile-only).
package com.startapp.sdk.adsbase.adlisteners;

public interface VideoListener {
    void onVideoCompleted();
}
