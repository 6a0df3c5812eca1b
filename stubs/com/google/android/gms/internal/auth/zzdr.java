// Stand-in for the auth SDK's bundled protobuf-lite abstract list (compile-only).
package com.google.android.gms.internal.auth;

import java.util.AbstractList;

abstract class zzdr extends AbstractList implements zzez {
    private boolean mutable;

    zzdr(boolean mutable) {
        this.mutable = mutable;
    }

    final void zza() {
        if (!mutable) throw new UnsupportedOperationException();
    }
}
