// Stand-in for Cloud Firestore's MutationBatch (compile-only).
package mutation;

import java.util.List;
import java.util.Set;

public class MutationBatch {
    public List mutations;
    public int batchId;

    public Set getKeys() {
        // Null, where Firestore gives the keys of all the batch's mutations.
        return null;
    }
}
