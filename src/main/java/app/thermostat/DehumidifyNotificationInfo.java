/*
 * Bundles three references for the dehumidify task; the fields are typed Object, so readers must
 * cast them back to ThermostatLoader, Thermostat and PendingIntent.
 */
package app.thermostat;

import android.app.PendingIntent;

/**
 * What the dehumidify task needs to report its result: the loader (for its context), the location
 * and the notification's tap intent.
 */
public final class DehumidifyNotificationInfo {
    public final Object loader;
    public final Object location;
    public final Object pendingIntent;

    public DehumidifyNotificationInfo(ThermostatLoader loader, Thermostat location, PendingIntent pendingIntent) {
        this.loader = loader;
        this.location = location;
        this.pendingIntent = pendingIntent;
    }
}
