// Stand-in for Cloud Firestore's gRPC call listener and interceptor (merged by the shrinker)
// (compile-only).
package transport;

public abstract class CallCallbacks {
    public void interceptCall(app.core.RequestDetails call, app.core.DatabaseHolder listener, HeaderApplier headers) {
    }

    public void onHalfClose() {
    }

    public void onMessage(com.google.protobuf.a_2 message) {
    }

    public void onReady(Headers headers) {
    }

    public void onStart(CallStatus status, Headers trailers) {
    }
}
