// Stand-in for Firebase Remote Config's ConfigFetchHandler (compile-only: remote config is kept in
// memory here).
package configcore;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;

public class ConfigFetchHandler {
    public ConfigMetadataStore metadata;

    public Task fetch(Task previous, long minimumFetchInterval, HashMap customParams) {
        return previous;
    }
}
