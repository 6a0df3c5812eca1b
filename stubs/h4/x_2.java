// Stand-in for Cloud Firestore's QuerySnapshot: c.b.b (ViewSnapshot, DocumentSet, its documents) is
// the list of document snapshots; b() is getDocuments().
package h4;

import java.util.ArrayList;
import java.util.List;

public class x_2 {
    public final View c;

    public x_2(List<? extends h_2> documents) {
        this.c = new View(new Docs(new ArrayList<>(documents)));
    }

    /** getDocuments() */
    public ArrayList b() {
        return new ArrayList<>(c.b.b);
    }

    /** The view snapshot (fields b and documents are the same set). */
    public static class View {
        public final Docs b;
        public final Docs documents;

        View(Docs docs) {
            this.b = docs;
            this.documents = docs;
        }
    }

    /** The document set (fields b and entries are the same list). */
    public static class Docs {
        public final List b;
        public final List entries;

        Docs(List list) {
            this.b = list;
            this.entries = list;
        }
    }
}
