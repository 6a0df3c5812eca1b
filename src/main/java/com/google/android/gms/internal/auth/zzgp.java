/*
 * A map entry that pairs a comparable key with a mutable value and keeps a reference to its owning
 * zzgv. Entries sort by key alone. equals and hashCode follow the Map.Entry contract over key and
 * value, with null equal only to null. setValue calls zzgv.zzi on the owner before it replaces the
 * value.
 */
package com.google.android.gms.internal.auth;

import text.StringJoiner;

import java.util.Map;

final class zzgp implements Map.Entry, Comparable {
    final zzgv zza;
    private final Comparable zzb;
    private Object zzc;

    private static final boolean zzb(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    @Override // java.lang.Comparable
    public final int compareTo(Object other) {
        // Casts the argument, so comparing with anything but a zzgp throws ClassCastException, and
        // a null key here throws NullPointerException.
        return this.zzb.compareTo(((zzgp) other).zzb);
    }

    @Override // java.util.Map.Entry
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Map.Entry)) {
            return false;
        }
        Map.Entry entry = (Map.Entry) other;
        return zzb(this.zzb, entry.getKey()) && zzb(this.zzc, entry.getValue());
    }

    @Override // java.util.Map.Entry
    public final int hashCode() {
        Comparable key = this.zzb;
        int keyHash = key == null ? 0 : key.hashCode();
        Object value = this.zzc;
        // A null key or value counts as 0: a key hash of 5 with a null value gives 5.
        return keyHash ^ (value != null ? value.hashCode() : 0);
    }

    @Override // java.util.Map.Entry
    public final Object setValue(Object value) {
        zzgv.zzi(this.zza);
        Object previous = this.zzc;
        this.zzc = value;
        return previous;
    }

    @Override
    public final String toString() {
        return StringJoiner.concat(String.valueOf(this.zzb), "=", String.valueOf(this.zzc));
    }

    public zzgp(zzgv owner, Comparable key, Object value) {
        this.zza = owner;
        this.zzb = key;
        this.zzc = value;
    }

    @Override // java.util.Map.Entry
    public final Object getKey() {
        return this.zzb;
    }

    @Override // java.util.Map.Entry
    public final Object getValue() {
        return this.zzc;
    }

    public final Comparable zza() {
        return this.zzb;
    }
}
