// Stand-in for the Google+ API's client settings (compile-only).
package com.google.android.gms.plus.internal;

public class zzn {
    public zzn(String accountName, String[] scopes, String[] actions, String[] extra, String packageName,
            String callingPackage, String applicationName, PlusCommonExtras extras) {
    }
}
