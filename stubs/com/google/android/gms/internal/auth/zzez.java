// Stand-in for the auth SDK's bundled protobuf-lite mutable list interface (compile-only).
package com.google.android.gms.internal.auth;

interface zzez extends java.util.List {
    zzez zzd(int capacity);
}
