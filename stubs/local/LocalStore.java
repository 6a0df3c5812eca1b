// Stand-in for Cloud Firestore's LocalStore (compile-only: the local in-memory store does not use
// it).
package local;

import android.util.SparseArray;

public class LocalStore {
    public MutationQueue mutationQueue;
    public common.DocumentCache documentCache;
    public ReferenceDelegate referenceDelegate;
    public LocalDocumentsView documentsView;
    public SparseArray activeTargets;

    /**
     * These do nothing here; Firestore's queue records acknowledgements and deletes batches.
     */
    public static class MutationQueue {
        public void acknowledgeBatch(mutation.MutationBatch batch, com.google.protobuf.k streamToken) {
        }

        public void removeBatch(mutation.MutationBatch batch) {
        }

        public void performConsistencyCheck() {
        }
    }

    public static class ReferenceDelegate {
        public void removeBatchReferences(int batchId) {
        }
    }
}
