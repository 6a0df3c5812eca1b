/*
 * Subclass of LocationCallback that overrides nothing, so every callback keeps its default
 * behavior.
 */
package app.thermostat;

import com.google.android.gms.location.LocationCallback;

public final class LocationUpdateCallback extends LocationCallback {
}
