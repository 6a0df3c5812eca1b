// Stand-in for a type of Cloud Firestore's gRPC channel layer (compile-only: nothing uses the
// channel).
package api;

public class State {
}
