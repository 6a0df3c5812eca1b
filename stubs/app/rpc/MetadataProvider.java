// Stand-in (compile-only) for Firestore's gRPC metadata-provider interface, implemented only by
// the unreferenced FirebaseHeaders.
package app.rpc;

public interface MetadataProvider {
}
