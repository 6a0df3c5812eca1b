// Stand-in for FirebaseUI's AuthUI: the provider sets (c supported, d social) and getInstance(app).
package p1;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class d_2 {
    public static final Set<String> c = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "google.com", "facebook.com", "twitter.com", "github.com", "password", "phone", "anonymous", "emailLink")));
    public static final Set<String> d = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "microsoft.com", "yahoo.com", "apple.com")));

    public final z3.g_2 a;

    private d_2(z3.g_2 app) {
        this.a = app;
    }

    /** getInstance(app) */
    public static d_2 a(z3.g_2 app) {
        // A new instance on each call, while FirebaseUI's getInstance keeps one per app.
        return new d_2(app);
    }
}
