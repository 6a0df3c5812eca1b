// Stand-in for the protobuf Timestamp message under its shrunk name: G() seconds, F() nanos
// (compile-only).
package com.google.protobuf;

public class A0_2 {
    public long G() {
        return 0;
    }

    public int F() {
        return 0;
    }
}
