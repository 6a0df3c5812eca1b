// Stand-in for Cloud Firestore's VectorValue (compile-only).
package store;

public class VectorValue {
    public VectorValue(double[] values) {
    }
}
