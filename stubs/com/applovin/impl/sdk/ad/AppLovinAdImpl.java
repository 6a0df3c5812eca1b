// Stand-in for an AppLovin SDK internal class (compile-only).
package com.applovin.impl.sdk.ad;

import com.applovin.impl.tl;

public class AppLovinAdImpl {
    public static Object b(String a, String b, tl c) {
        return null;
    }
}
