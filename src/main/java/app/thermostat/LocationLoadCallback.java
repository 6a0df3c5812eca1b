/*
 * Both methods carry the same flag, so an implementation can treat loads started by the user and
 * background loads differently.
 */
package app.thermostat;

/**
 * Receives a location that ThermostatLoader has loaded, or its failure; interactive is true when
 * the user started the load.
 */
public interface LocationLoadCallback {
	void onLocationLoaded(Thermostat location, boolean interactive);
	void onLocationError(String message, boolean interactive);
}
