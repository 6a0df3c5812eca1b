// Stand-in for Firebase Remote Config's ConfigMetadataClient (compile-only).
package configcore;

import android.content.SharedPreferences;

import java.util.Date;

public class ConfigMetadataStore {
    public static final Date NO_BACKOFF = new Date(-1L);

    public final Object lock = new Object();
    public SharedPreferences preferences;

    public void recordThrottledFetch() {
    }

    public void recordFetchFailure() {
    }

    /**
     * Stores nothing; the real client persists backoff.
     */
    public void setBackoff(int numFailedFetches, Date backoffEndTime) {
    }
}
