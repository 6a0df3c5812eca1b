// Stand-in for Cloud Firestore's DocumentSnapshot: b is the document's key.
package h4;

import model.DocumentKey;

public class h_2 {
    public final DocumentKey b;

    public h_2(DocumentKey key) {
        this.b = key;
    }
}
