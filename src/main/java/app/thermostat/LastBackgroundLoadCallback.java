/*
 * Works with BackgroundLoadCallback so that the widgets refresh once, after every load of the sync
 * has reported. While other loads still run, this callback parks itself in waiting, and othersDone
 * replays onLocationLoaded when their count reaches zero.
 */
package app.thermostat;

import android.content.Context;

import crash.ErrorLogger;

/**
 * The last location load of a background (mode 0) sync: once it has loaded, the widgets are
 * redrawn from the refreshed locations, and a sync started for the scheduled reports runs them.
 */
public final class LastBackgroundLoadCallback implements LocationLoadCallback {
    public final EcobeeSyncTask task;

    /** The last load's callback while other loads of its sync (kind 25 callbacks) still run. */
    private static LastBackgroundLoadCallback waiting;

    public LastBackgroundLoadCallback(EcobeeSyncTask task) {
        this.task = task;
    }

    @Override
    public void onLocationLoaded(Thermostat thermostat, boolean doActionEnter) {
        if (BackgroundLoadCallback.running > 0) {
            waiting = this;
            return;
        }
        EcobeeSyncTask.sendWidgetUpdates((Context) task.viewRef.get());
        // Only a sync whose contextRef is a ReportChartTask goes on to run the reports.
        if (task.contextRef instanceof ReportChartTask) {
            ((ReportChartTask) task.contextRef).execute();
        }
    }

    public static void othersDone() {
        LastBackgroundLoadCallback last = waiting;
        // Cleared before the replay, so a second othersDone call does nothing.
        waiting = null;
        if (last != null) last.onLocationLoaded(null, false);
    }

    @Override
    public void onLocationError(String message, boolean doActionEnter) {
        // An error on this load refreshes no widgets and runs no reports.
        ErrorLogger.getInstance().log(new Throwable("Background refresh: " + message));
    }
}
