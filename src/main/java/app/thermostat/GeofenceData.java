/*
 * Plain holder for one geofence's place, label and radius, with no logic.
 */
package app.thermostat;

public final class GeofenceData {
	public double latitude;
	public double longitude;
	public String address;
	public String name;
	public int radius;
}
