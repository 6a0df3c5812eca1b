// Stand-in for Play Core's AppUpdateManager. There is no Play Store here, so its service has no
// binder and the update check finds nothing (unless a test sets UpdateService.testInfo).
package update;

import android.content.Context;

public class UpdateManager extends appupdate.UpdateLauncher {
    public final Context context;
    public final UpdateService service;

    public UpdateManager(Context context) {
        this.context = context;
        this.service = new UpdateService();
    }
}
