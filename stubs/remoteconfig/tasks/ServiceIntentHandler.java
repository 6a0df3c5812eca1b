// Stand-in for Firebase Messaging's EnhancedIntentService (compile-only).
package remoteconfig.tasks;

import android.content.Intent;

public class ServiceIntentHandler {
    public void finish(Intent intent) {
    }
}
