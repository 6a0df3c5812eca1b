// Stand-in for Play Billing's bundled immutable list.
package com.google.android.gms.internal.play_billing;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Mutable, where a real immutable list rejects changes.
 */
public class zzai extends ArrayList {
    private zzai(Collection c) {
        super(c);
    }

    /** copyOf */
    public static zzai zzj(Collection c) {
        return new zzai(c);
    }

    /** of() */
    public static zzai zzk() {
        return new zzai(new ArrayList());
    }
}
