// Stand-in for a protobuf-lite ByteString subtype under its shrunk name (Firestore's stream token)
// (compile-only).
package com.google.protobuf;

public abstract class k {
}
