// Stand-in for the Google+ API's Plus (play-services-plus is no longer published) (compile-only).
package com.google.android.gms.plus;

import java.util.ArrayList;

public final class Plus {
    public static final class PlusOptions {
        public final ArrayList<String> b = new ArrayList<>();

        public PlusOptions(int unused) {
        }
    }
}
