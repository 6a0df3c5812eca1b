// Stand-in for a Cloud Firestore stream step that hands one message to the stream listener
// (compile-only).
package work;

public class MessageTask implements Runnable {
    public MessageTask(stream.StreamListener listener, int count, com.google.protobuf.a_2 message, int kind) {
    }

    /**
     * Empty, whereas Firestore's step passes message to listener.
     */
    @Override
    public void run() {
    }
}
