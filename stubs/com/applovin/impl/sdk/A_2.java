// Stand-in for gRPC stream-listener tasks merged into a class in an AppLovin package (compile-only).
package com.applovin.impl.sdk;

public class A_2 implements Runnable {
    public A_2(int kind, Object listener, Object value) {
    }

    @Override
    public void run() {
    }
}
