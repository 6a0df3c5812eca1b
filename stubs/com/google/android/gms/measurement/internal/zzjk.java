// Stand-in for Play services measurement's service (zzjk) (compile-only).
package com.google.android.gms.measurement.internal;

import android.util.SparseArray;

public class zzjk {
    public boolean triggerPending;
    public int triggerBackoff;

    public void zzt() {
    }

    public Flags zze() {
        return new Flags();
    }

    public Store zzk() {
        return new Store();
    }

    public Log zzj() {
        return new Log();
    }

    public void processNextTrigger() {
    }

    public static class Flags {
        public boolean zza(Object flag) {
            return false;
        }
    }

    public static class Store {
        public SparseArray getTriggerUris() {
            return new SparseArray();
        }

        public void saveTriggerUris(SparseArray uris) {
        }
    }

    public static class Log {
        public Log zzc() {
            return this;
        }

        public void zza(String message, Object arg) {
        }
    }
}
