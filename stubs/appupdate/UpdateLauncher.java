// Stand-in for Play Core's AppUpdateManager.startUpdateFlowForResult: starts the update's intent
// (request 52).
package appupdate;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class UpdateLauncher {
    public static void startFlow(UpdateInfo info, Activity activity) throws IntentSender.SendIntentException {
        PendingIntent intent = info.intentFor(null);
        if (intent != null) {
            // The request code is fixed at 52 here, whereas Play Core's startUpdateFlowForResult
            // takes it from the caller.
            activity.startIntentSenderForResult(intent.getIntentSender(), 52, null, 0, 0, 0);
        }
    }
}
