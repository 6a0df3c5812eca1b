// Stand-in for Play services measurement's trigger-URI registration callback (compile-only).
package com.google.android.gms.measurement.internal;

public class TriggerRegistrationCallback {
    public Object owner;
    public Object trigger;

    public void onFailure(Throwable t) {
    }
}
