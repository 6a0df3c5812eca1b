// Stand-in for Cloud Firestore's DocumentReference in the local in-memory store. a() is the
// document's "reports" sub-collection (the name was folded in), b() is get() and c(data) is set().
package h4;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;

import model.DocumentKey;
import model.ResourcePath;
import store.ReportItem;

public class g_2 {
    public final DocumentKey a_5;
    public final FirebaseFirestore b;

    public g_2(FirebaseFirestore firestore, ResourcePath path) {
        this.b = firestore;
        this.a_5 = new DocumentKey(path);
    }

    /** collection("reports") */
    public CollectionReference a() {
        return new CollectionReference(b, a_5.path.append("reports"));
    }

    /** get(): a snapshot of the document, with null data when it does not exist. */
    public Task b() {
        // Completes at once from the in-memory map, unlike DocumentReference.get(), which finishes
        // later.
        return Tasks.forResult(new ReportItem(a_5, b.get(a_5.path)));
    }

    /** set(data): keeps the object under the document's path. */
    public Task c(Object data) {
        // Done at once, not awaiting a server write.
        b.put(a_5.path, data);
        return Tasks.forResult(null);
    }
}
