// Stand-in for Cloud Firestore's public DocumentReference form (compile-only).
package store;

public class DocumentRef {
    public final model.DocumentKey key;
    public final com.google.firebase.firestore.FirebaseFirestore firestore;

    public DocumentRef(model.DocumentKey key, com.google.firebase.firestore.FirebaseFirestore firestore) {
        this.key = key;
        this.firestore = firestore;
    }
}
