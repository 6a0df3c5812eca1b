// Stand-in for Cloud Firestore's LocalDocumentsView (compile-only).
package local;

import java.util.Set;

public class LocalDocumentsView {
    public RemoteDocuments remoteDocuments;

    public void recalculate(Object documents) {
    }

    /**
     * Always null here; Firestore returns a map of documents.
     */
    public Object getDocuments(Object keys) {
        return null;
    }

    public static class RemoteDocuments {
        public Object getAll(Set keys) {
            return null;
        }
    }
}
