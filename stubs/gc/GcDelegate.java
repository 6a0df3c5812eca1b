// Stand-in for Cloud Firestore's LruDelegate (compile-only).
package gc;

import android.util.SparseArray;

/**
 * Counts zero, visits nothing and removes nothing, unlike Firestore's delegates.
 */
public class GcDelegate {
    public long getByteSize() {
        return 0;
    }

    public long getSequenceNumberCount() {
        return 0;
    }

    public void forEachTarget(local.BufferConsumer consumer) {
    }

    public void forEachOrphanedDocument(local.BufferConsumer consumer) {
    }

    public int removeTargets(long upperBound, SparseArray activeTargets) {
        return 0;
    }

    public int removeOrphanedDocuments(long upperBound) {
        return 0;
    }
}
