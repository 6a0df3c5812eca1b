// Stand-in for Play Billing's bundled Iterables helper.
package com.google.android.gms.internal.play_billing;

import java.util.Iterator;

public class zzan {
    /** getFirst(iterable, default) */
    public static Object zza(Iterable iterable, Object defaultValue) {
        Iterator it = iterable.iterator();
        return it.hasNext() ? it.next() : defaultValue;
    }
}
