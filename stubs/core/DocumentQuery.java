// Stand-in for Cloud Firestore's core Query (compile-only).
package core;

public class DocumentQuery {
    public boolean matches(model.Document document) {
        // Always false here; Firestore's core Query tests the document against its path, filters
        // and bounds.
        return false;
    }
}
