// Stand-in for FirebaseUI's Resource under a second name (compile-only).
package model;

public class OperationResult {
    public int state;

    public static OperationResult failure(Exception exception) {
        OperationResult result = new OperationResult();
        // The exception is dropped, unlike FirebaseUI's Resource.
        result.state = 2;
        return result;
    }
}
