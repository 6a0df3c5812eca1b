// Stand-in for Play Billing's purchases-updated BroadcastReceiver (shrunk into this package). Never
// created here.
package com.google.android.gms.measurement.internal;

import android.content.Context;

public class w_2 {
    /** unregister */
    public void c(Context context) {
    }
}
