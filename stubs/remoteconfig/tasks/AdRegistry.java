// Stand-in for AdColony's ad-session registry (compile-only: reports nothing).
package remoteconfig.tasks;

import java.util.HashMap;

public class AdRegistry {
    public Object records = new HashMap();

    public void report(String sessionId, String message) {
    }
}
