// Stand-in for Play Core's app-update service client. binder is null (no Play Store), so the update
// check fails and finds no update. A test may set testInfo: then there is a binder and the check
// answers with that info.
package update;

import playlog.TagLog;
import updatebinder.UpdateBinder;

public class UpdateService {
    public static final TagLog LOG = new TagLog("AppUpdateService");
    /** For tests only: the update the check finds. */
    public static volatile appupdate.UpdateInfo testInfo;

    public final UpdateBinder binder = testInfo == null ? null : new UpdateBinder();
}
