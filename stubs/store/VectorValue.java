// Stand-in for Cloud Firestore's VectorValue (compile-only).
package store;

public class VectorValue {
    public final double[] values;

    public VectorValue(double[] values) {
        this.values = values;
    }
}
