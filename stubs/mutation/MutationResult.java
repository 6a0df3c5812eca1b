// Stand-in for Cloud Firestore's MutationResult (compile-only).
package mutation;

import java.util.List;

public class MutationResult {
    public List transformResults;
}
