// Stand-in for FirebaseUI's AuthUI.IdpConfig: a provider id (b); equal by provider id.
package p1;

import android.os.Bundle;

public class c_2 {
    public final String b;

    public c_2(String providerId, Bundle params) {
        // The params bundle is dropped, while FirebaseUI's IdpConfig keeps it.
        this.b = providerId;
    }

    @Override public boolean equals(Object o) {
        return o instanceof c_2 && b.equals(((c_2) o).b);
    }

    @Override public int hashCode() {
        return b.hashCode();
    }
}
