package app.tasks;

import app.thermostat.GeofenceCallback;
import app.thermostat.Thermostat;

/**
 * Kind 25: the callback of a background location load that is not the last one; the last load
 * reports for all of them, so this one does nothing.
 */
public final class ScheduleTask implements GeofenceCallback {
    public final int kind;

    public ScheduleTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void applyGeofenceState(Thermostat thermostat, boolean doActionEnter) {
    }

    @Override
    public void onLocationError(String message, boolean doActionEnter) {
    }
}
