// Stand-in for Firestore's RemoteDocumentCache (the local store's document cache), reached only
// from TaskDispatcher kind 22, which the app never runs. Compile-only: it holds nothing.
package common;

import model.Document;
import model.DocumentKey;
import model.SnapshotVersion;

public class DocumentCache {

    public Document get(DocumentKey key) {
        return null;
    }

    public void add(Document document, SnapshotVersion readTime) {
    }
}
