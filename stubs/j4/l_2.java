// Stand-in for Cloud Firestore's FirestoreClient write path on the local in-memory store:
// c(mutations) applies each delete mutation (n4.e_2) by removing that document.
package j4;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.List;

public class l_2 {
    private final FirebaseFirestore firestore;

    public l_2(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    /** write(mutations) */
    public Task c(List mutations) {
        for (Object mutation : mutations) {
            // Other mutation kinds are skipped, unlike FirestoreClient.write, which applies every
            // mutation.
            if (mutation instanceof n4.e_2) {
                firestore.delete(((n4.e_2) mutation).key.path);
            }
        }
        return Tasks.forResult(null);
    }
}
