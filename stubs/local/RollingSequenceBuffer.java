// Stand-in for Cloud Firestore's LRU RollingSequenceNumberBuffer (compile-only).
package local;

import java.util.Comparator;
import java.util.PriorityQueue;

public class RollingSequenceBuffer {
    public static final Comparator COMPARATOR = Comparator.reverseOrder();

    public int maxElements;
    public Object queue = new PriorityQueue<Long>();
}
