// Stand-in for Firestore's DocumentKey: the path of one document (fields path and b are the same).
package model;

public class DocumentKey {
    public final ResourcePath path;
    public final ResourcePath b;

    public DocumentKey(ResourcePath path) {
        this.path = path;
        this.b = path;
    }

    /** Reads a full resource name; everything up to and including "documents/" is dropped. */
    public static DocumentKey fromName(String name) {
        // A name without "documents/" is read whole and its form is never checked, while
        // Firestore's fromName rejects such a name.
        int i = name.indexOf("documents/");
        return new DocumentKey(ResourcePath.of(i < 0 ? name : name.substring(i + "documents/".length())));
    }

    @Override public boolean equals(Object o) {
        return o instanceof DocumentKey && ((DocumentKey) o).path.equals(path);
    }

    @Override public int hashCode() {
        return path.hashCode();
    }

    @Override public String toString() {
        return path.toString();
    }
}
