package app.thermostat;

/**
 * Receives a loaded thermostat for a geofence transition, or a location failure.
 */
public interface GeofenceCallback {
	void applyGeofenceState(Thermostat thermostat, boolean doActionEnter);
	void onLocationError(String message, boolean doActionEnter);
}
