// Stand-in for Play Core's AppUpdateInfo (update availability and the flow's intent).
package appupdate;

import android.app.PendingIntent;

public class UpdateInfo {
    public int availability;
    public PendingIntent pendingIntent;

    public UpdateInfo(int availability, PendingIntent pendingIntent) {
        this.availability = availability;
        this.pendingIntent = pendingIntent;
    }

    public PendingIntent intentFor(UpdateOptions options) {
        // Ignores the options and returns the one intent it holds, whereas Play Core picks the
        // intent by update type and gives null when that type is not allowed.
        return pendingIntent;
    }
}
