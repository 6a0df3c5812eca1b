// Stand-in for the Google+ API's PlusCommonExtras (compile-only).
package com.google.android.gms.plus.internal;

public class PlusCommonExtras {
}
