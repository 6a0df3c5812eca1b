// Stand-in for Cloud Firestore's LRU rolling-buffer consumer (compile-only).
package local;

public class BufferConsumer {
    public BufferConsumer(RollingSequenceBuffer buffer, int kind) {
    }
}
