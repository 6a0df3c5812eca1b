// Stand-in for gRPC's ClientCall (compile-only).
package transport;

public class Call {
    public void requestNext() {
    }
}
