// Stand-in for gRPC's ForwardingClientCall (compile-only).
package transport;

public abstract class ForwardingCall {
    public void awaitStart() {
    }

    public Call requireCall() {
        return null;
    }
}
