// Stand-in for FirebaseUI's User (compile-only).
package data;

import android.net.Uri;

public class User {
    public User(String providerId, String email, String phoneNumber, String name, Uri photoUri) {
    }
}
