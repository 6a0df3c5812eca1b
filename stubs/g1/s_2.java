// Stand-in for Cloud Firestore's client provider (FirestoreClient holder): i() makes sure the
// client is configured (nothing to do locally); d is the client's write path on the local store.
package g1;

import com.google.firebase.firestore.FirebaseFirestore;

public class s_2 {
    public final Object d;

    public s_2(FirebaseFirestore firestore) {
        this.d = new j4.l_2(firestore);
    }

    /** ensureConfigured() */
    public void i() {
    }
}
