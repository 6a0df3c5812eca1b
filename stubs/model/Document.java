// Stand-in for Cloud Firestore's MutableDocument (compile-only).
package model;

public class Document {
    public DocumentKey key;
    public SnapshotVersion version;
    public int type;
}
