// Stand-in for Cloud Firestore's ArrayValue proto (compile-only).
package proto;

import java.util.Collections;
import java.util.List;

public class ArrayValue {
    public int getValuesCount() {
        // Always 0 and an empty list, with no stored elements.
        return 0;
    }

    public List getValuesList() {
        return Collections.emptyList();
    }
}
