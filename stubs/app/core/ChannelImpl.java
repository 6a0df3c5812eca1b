// Stand-in (compile-only) for Firestore's gRPC channel implementation, named only by the
// unreferenced DelegatingChannel.
package app.core;

public abstract class ChannelImpl extends api.ResultHolder {
}
