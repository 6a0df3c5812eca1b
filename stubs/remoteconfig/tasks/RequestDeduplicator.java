// Stand-in for Firebase Messaging's RequestDeduplicator (compile-only).
package remoteconfig.tasks;

import java.util.HashMap;
import java.util.Map;

public class RequestDeduplicator {
    public final Map pendingRequests = new HashMap();
}
