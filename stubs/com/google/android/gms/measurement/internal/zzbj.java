// Stand-in for Play services measurement's flag constants (compile-only).
package com.google.android.gms.measurement.internal;

public class zzbj {
    public static final Object zzcm = new Object();
}
