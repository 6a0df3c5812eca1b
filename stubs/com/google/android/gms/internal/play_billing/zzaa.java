// Stand-in for Play Billing's bundled null check.
package com.google.android.gms.internal.play_billing;

public class zzaa {
    public static Object zzc(Object o, String message) {
        if (o == null) throw new NullPointerException(message);
        return o;
    }
}
