// Stand-in for Play services measurement's trigger record (compile-only).
package com.google.android.gms.measurement.internal;

public class zznk {
    public String zza;
    public Object zzb;
    public int zzc;
}
