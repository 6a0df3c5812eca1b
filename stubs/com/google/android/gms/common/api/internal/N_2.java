// Stand-in for Play Billing's QueryProductDetailsParams.Builder (shrunk into this package): c is
// the product list.
package com.google.android.gms.common.api.internal;

public class N_2 {
    public Object c;

    public N_2(int kind, boolean unused) {
    }
}
