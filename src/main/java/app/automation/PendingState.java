package app.automation;

import android.app.PendingIntent;

import app.thermostat.Thermostat;
import app.thermostat.ThermostatLoader;

/**
 * What the dehumidify task needs to report its result: the loader (for its context), the location
 * and the notification's tap intent.
 */
public final class PendingState {
    public final Object loader;
    public final Object location;
    public final Object pendingIntent;

    public PendingState(ThermostatLoader loader, Thermostat location, PendingIntent pendingIntent) {
        this.loader = loader;
        this.location = location;
        this.pendingIntent = pendingIntent;
    }
}
