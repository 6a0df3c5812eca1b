// Stand-in for the auth SDK's bundled protobuf-lite small sorted map (compile-only).
package com.google.android.gms.internal.auth;

class zzgv {
    static void zzi(zzgv map) {
    }
}
