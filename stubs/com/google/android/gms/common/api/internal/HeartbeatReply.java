// Stand-in for the ad SDK's (AdColony) last heartbeat reply, shrunk into this package
// (compile-only).
package com.google.android.gms.common.api.internal;

public class HeartbeatReply {
    public Object json;
}
