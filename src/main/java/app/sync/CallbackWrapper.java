package app.sync;

import android.content.Context;

import app.tasks.ScheduleTask;
import app.thermostat.EcobeeSyncTask;
import app.thermostat.LocationLoadCallback;
import app.thermostat.ReportChartTask;
import app.thermostat.Thermostat;
import crash.ErrorLogger;

/**
 * The last location load of a background (mode 0) sync: once it has loaded, the widgets are
 * redrawn from the refreshed locations, and a sync started for the scheduled reports runs them.
 */
public final class CallbackWrapper implements LocationLoadCallback {
    public final EcobeeSyncTask task;

    /** The last load's callback while other loads of its sync (ScheduleTask 25) still run. */
    private static CallbackWrapper waiting;

    public CallbackWrapper(EcobeeSyncTask task) {
        this.task = task;
    }

    @Override
    public void onLocationLoaded(Thermostat thermostat, boolean doActionEnter) {
        if (ScheduleTask.running > 0) {
            waiting = this;
            return;
        }
        EcobeeSyncTask.sendWidgetUpdates((Context) task.viewRef.get());
        if (task.contextRef instanceof ReportChartTask) {
            ((ReportChartTask) task.contextRef).execute();
        }
    }

    public static void othersDone() {
        CallbackWrapper last = waiting;
        waiting = null;
        if (last != null) last.onLocationLoaded(null, false);
    }

    @Override
    public void onLocationError(String message, boolean doActionEnter) {
        ErrorLogger.getInstance().log(new Throwable("Background refresh: " + message));
    }
}
