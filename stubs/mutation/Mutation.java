// Stand-in for Cloud Firestore's Mutation (compile-only).
package mutation;

public class Mutation {
    public model.DocumentKey key;

    /**
     * The body is empty, so the document is left unchanged, while Firestore's Mutation applies the
     * server result.
     */
    public void applyResult(model.Document document, MutationResult result) {
    }
}
