// Stand-in for Cloud Firestore's Util: its void error transformer, a Continuation that gives null
// when the task succeeded and rethrows its exception when it failed.
package com.google.firebase.firestore.util;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public class Util {
    private static final Continuation VOID_ERROR_TRANSFORMER = new Continuation() {
        @Override public Object then(Task task) throws Exception {
            if (task.isSuccessful()) return null;
            throw task.getException();
        }
    };

    public static Continuation voidErrorTransformer() {
        return VOID_ERROR_TRANSFORMER;
    }
}
