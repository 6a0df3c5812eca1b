// Stand-in for FirebaseUI's AuthUI.IdpConfig: a provider id (b) and its parameters; equal by
// provider id.
package p1;

import android.os.Bundle;

public class c_2 {
    public final String b;
    public final Bundle a;

    public c_2(String providerId, Bundle params) {
        this.b = providerId;
        this.a = params;
    }

    @Override public boolean equals(Object o) {
        return o instanceof c_2 && b.equals(((c_2) o).b);
    }

    @Override public int hashCode() {
        return b.hashCode();
    }
}
