// Stand-in for Cloud Firestore's CollectionReference in the local in-memory store.
package com.google.firebase.firestore;

import java.util.ArrayList;

import model.ResourcePath;

public class CollectionReference extends Query {
    public CollectionReference(FirebaseFirestore firestore, ResourcePath path) {
        super(firestore, path, new ArrayList<>());
    }

    /** document(id) */
    public h4.g_2 c(String id) {
        return new h4.g_2(firestore, path.append(id));
    }
}
