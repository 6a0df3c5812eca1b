// Stand-in for Cloud Firestore's Values helper (compile-only).
package model;

public class Values {
    public static int typeOrder(proto.Value value) {
        // Every value gets the same order, while Firestore ranks values by their type.
        return 0;
    }
}
