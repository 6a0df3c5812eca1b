// Stand-in for Cloud Firestore's SnapshotVersion (compile-only).
package model;

public class SnapshotVersion {
    public int compareWith(SnapshotVersion other) {
        // Every pair counts as equal, while Firestore compares the versions' timestamps.
        return 0;
    }
}
