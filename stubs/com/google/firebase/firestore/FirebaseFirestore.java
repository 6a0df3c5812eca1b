// Stand-in for Cloud Firestore's FirebaseFirestore. There is no server: this is a local in-memory
// document store, one per process, keyed by document path ("users/{uid}/reports/{name}"). It keeps
// the stored object itself. The shrunk app calls collection("users") as a() (the name was folded
// in).
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.DatabaseId;
import model.ResourcePath;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    /**
     * Lives only in this process's memory: nothing is written to disk or sent to a server, so
     * documents vanish when the process ends, while the real client keeps an offline cache and
     * syncs with its backend.
     */
    private static final Map<String, Object> STORE = new LinkedHashMap<>();

    /** The database id (project "local"). */
    public final DatabaseId c = new DatabaseId("local", "(default)");
    /** The client whose write path deletes documents. */
    public final g1.s_2 i = new g1.s_2(this);

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /** getInstance() */
    public static FirebaseFirestore b() {
        return INSTANCE;
    }

    /** collection("users") */
    public CollectionReference a() {
        return new CollectionReference(this, ResourcePath.of("users"));
    }

    /** Empties the store (for tests). */
    public static void clearLocalStore() {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    public void put(ResourcePath path, Object data) {
        synchronized (STORE) {
            STORE.put(path.canonicalString(), data);
        }
    }

    public Object get(ResourcePath path) {
        synchronized (STORE) {
            return STORE.get(path.canonicalString());
        }
    }

    public boolean contains(ResourcePath path) {
        synchronized (STORE) {
            return STORE.containsKey(path.canonicalString());
        }
    }

    public void delete(ResourcePath path) {
        synchronized (STORE) {
            STORE.remove(path.canonicalString());
        }
    }

    /** The paths of the documents directly in the given collection. */
    public List<ResourcePath> children(ResourcePath collection) {
        List<ResourcePath> found = new ArrayList<>();
        synchronized (STORE) {
            for (String key : STORE.keySet()) {
                ResourcePath path = ResourcePath.of(key);
                if (path.segments.size() == collection.segments.size() + 1
                        && path.segments.subList(0, collection.segments.size()).equals(collection.segments)) {
                    found.add(path);
                }
            }
        }
        return found;
    }
}
