package app.sync;

import android.content.Context;

import app.thermostat.EcobeeSyncTask;
import app.thermostat.GeofenceCallback;
import app.thermostat.Thermostat;
import crash.ErrorLogger;

/**
 * The last location load of a background (mode 0) sync: once it has loaded, the widgets are
 * redrawn from the refreshed locations.
 */
public final class CallbackWrapper implements GeofenceCallback {
    public final EcobeeSyncTask task;

    public CallbackWrapper(EcobeeSyncTask task) {
        this.task = task;
    }

    @Override
    public void applyGeofenceState(Thermostat thermostat, boolean doActionEnter) {
        EcobeeSyncTask.sendWidgetUpdates((Context) task.viewRef.get());
    }

    @Override
    public void onLocationError(String message, boolean doActionEnter) {
        ErrorLogger.getInstance().log(new Throwable("Background refresh: " + message));
    }
}
