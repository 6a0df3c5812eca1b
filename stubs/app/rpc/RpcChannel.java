// Stand-in (compile-only) for Firestore's gRPC call provider, named only by the unreferenced
// ResponseForwarder and DeferredCall.
package app.rpc;

import java.util.concurrent.Executor;

public class RpcChannel {
    public AsyncQueue asyncQueue;

    public static class AsyncQueue {
        public Executor executor;

        public void fail(Throwable t) {
        }
    }
}
