/*
 * Handles clicks for two screens, chosen by kind: 7 adds or removes a geofence on
 * GeofenceActivity, and 8 forwards to MainActivity's foreverBoxClick. For kind 7 the action
 * button's label is the only toggle state: "Remove" clears everything, and any other label saves
 * the marker position and radius to default shared preferences, then starts GeofenceTask.
 */
package com.pridalix.ecobeewrap;

import android.content.SharedPreferences;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

import app.thermostat.GeofenceTask;

/**
 * Two click listeners in one class, chosen by kind. Kind 7: GeofenceActivity's Add/Remove button.
 * Kind 8: the vacation dialog's "forever" checkbox.
 */
public final class GeofenceAndForeverClickListener implements View.OnClickListener {
    /**
     * onClick casts this per kind, so it must be a GeofenceActivity for kind 7 and a MainActivity
     * for kind 8, or a ClassCastException is thrown.
     */
    public final Object target;
    public final int kind;

    public GeofenceAndForeverClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 7:
                onGeofenceAction((GeofenceActivity) target);
                break;
            case 8:
                ((MainActivity) target).foreverBoxClick(v);
                break;
            // Any other kind is ignored without error.
            default:
                break;
        }
    }

    // ---- kind 7: GeofenceActivity's action button: adds or removes the geofence ----

    /**
     * "Remove" clears the stored geofence and the map's marker and circle. Otherwise the tapped
     * marker and the spinner's radius are stored in the form onMapReady and GeofenceTask read, and
     * the geofence is registered.
     */
    private static void onGeofenceAction(GeofenceActivity activity) {
        if (activity.actionButton.getText().toString().equals("Remove")) {
            activity.clearGeofence();
            if (activity.tapMarker != null) {
                activity.tapMarker.remove();
                activity.tapMarker = null;
            }
            if (activity.radiusCircle != null) {
                activity.radiusCircle.remove();
                activity.radiusCircle = null;
            }
            activity.actionButton.setText("Add");
            return;
        }
        // Without a tapped marker there is no position to store, so nothing is saved or
        // registered.
        if (activity.tapMarker == null) {
            EcobeeWrap.showSnackbar(activity.actionButton, "Tap the map to place the geofence first");
            return;
        }
        LatLng position = activity.tapMarker.getPosition();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        // SharedPreferences has no double type, so coordinates go in as raw long bits. commit
        // writes synchronously, so the values are saved before GeofenceTask is created. If the
        // spinner text is not an integer, parseInt throws and nothing is stored.
        prefs.edit()
                .putLong("GEOFENCE LATITUDE", Double.doubleToRawLongBits(position.latitude))
                .putLong("GEOFENCE LONGITUDE", Double.doubleToRawLongBits(position.longitude))
                .putInt("GEOFENCE RADIUS", Integer.parseInt(activity.radiusSpinner.getText().toString()))
                .commit();
        new GeofenceTask(activity.getApplicationContext()).execute(new String[0]);
        // The label flips only after the task is launched, so the next tap takes the remove path.
        activity.actionButton.setText("Remove");
    }
}
