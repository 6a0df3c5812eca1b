// Stand-in for Cloud Firestore's stream observer (compile-only).
package stream;

public class StreamListener {
    public int messageCount;
    public Object queue;
}
