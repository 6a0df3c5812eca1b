// Stand-in for the ad SDK's (AdColony) heartbeat runnable, shrunk into this package (compile-only).
package com.google.android.gms.common.api.internal;

public class HeartbeatCheck implements Runnable {
    @Override
    public void run() {
    }
}
