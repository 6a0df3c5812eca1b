// Stand-in for protobuf-lite's MessageLite base under its shrunk name (compile-only).
package com.google.protobuf;

public abstract class a_2 {
}
