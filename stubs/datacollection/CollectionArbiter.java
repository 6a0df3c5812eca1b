// Stand-in for Crashlytics' DataCollectionArbiter: whether crash reports are collected, kept in
// preferences.
package datacollection;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.TaskCompletionSource;

public class CollectionArbiter {
    public boolean fromManifest;
    public Boolean collectionEnabled;
    public Object preferences;
    public final Object taskLock = new Object();
    public boolean taskResolved;
    public Object enabledTask = new TaskCompletionSource<Void>();

    public CollectionArbiter(SharedPreferences preferences) {
        this.preferences = preferences;
        if (preferences != null && preferences.contains("firebase_crashlytics_collection_enabled")) {
            collectionEnabled = preferences.getBoolean("firebase_crashlytics_collection_enabled", true);
        }
    }

    public boolean isCollectionEnabled() {
        // Unset gives false here; Crashlytics, with nothing set, collects by default.
        return collectionEnabled != null && collectionEnabled;
    }
}
