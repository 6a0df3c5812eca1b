// Stand-in for Cloud Firestore's public DocumentReference form (compile-only).
package store;

public class DocumentRef {
    public DocumentRef(model.DocumentKey key, com.google.firebase.firestore.FirebaseFirestore firestore) {
    }
}
