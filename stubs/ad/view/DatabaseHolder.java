// Stand-in for a shrinker-merged class: AdColony's event database and FirebaseUI's IdpResponse.Builder
// (compile-only).
package ad.view;

import android.content.ContentValues;

public class DatabaseHolder {
    private static DatabaseHolder instance;

    public DatabaseHolder() {
    }

    public DatabaseHolder(Object user) {
    }

    public static synchronized DatabaseHolder getInstance() {
        if (instance == null) instance = new DatabaseHolder();
        return instance;
    }

    public void insert(String table, ContentValues values) {
    }

    public void update(EventMapping mapping, ContentValues values) {
    }

    public errors.IdentityResponse build() {
        // This always gives null, whereas FirebaseUI's IdpResponse.Builder.build() returns a new
        // response object.
        return null;
    }
}
