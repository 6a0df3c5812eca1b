// Stand-in (compile-only) for gRPC's serializing executor, named only by the unreferenced
// ResponseForwarder.
package app.core;

public class SerialQueue {
    public void enqueue(Object task) {
    }
}
