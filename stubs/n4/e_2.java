// Stand-in for Cloud Firestore's DeleteMutation (a document key).
package n4;

import model.DocumentKey;

public class e_2 {
    public final DocumentKey key;

    public e_2(DocumentKey key, Object precondition) {
        // The precondition is not kept, unlike Firestore's DeleteMutation.
        this.key = key;
    }
}
