/*
 * Reacts to geofence events for GeofenceTransitionReceiver. Once the location loads, it stores the
 * new inside or outside status in preferences and sets a matching hold. That is a Home or Away
 * comfort hold when prefGeofenceUseComfortModes is on; otherwise it sets temperatures on enter and
 * a vacation on exit. Comfort hold results return to a new instance through onSuccess and
 * onFailure, which notify and write the action history. A load error notifies and asks the
 * receiver to retry later.
 */
package app.thermostat;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.GeofenceTransitionReceiver;

import java.util.Calendar;
import java.util.Date;

public final class GeofenceEventHandler implements ComfortHoldResultCallback, LocationLoadCallback {
	public final Context context;
	public final GeofenceTransitionReceiver receiver;

	public GeofenceEventHandler(GeofenceTransitionReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	/**
	 * result prefixes the history line and text names the comfort setting in the notification.
	 */
	@Override public void onSuccess(String result, String text) {
		String notificationTitle = text + " has been enabled";

		receiver.showNotification(context, notificationTitle);
		EcobeeWrap.writeFile(context, result + ": geofence " + text + " enabled", EcobeeWrap.actionHistoryFile);
	}

	@Override public void onFailure(String error, String comfortSetting, String action) {
		String notificationTitle = "Failed to set " + action + " comfort mode!";

		receiver.showNotification(context, notificationTitle);

		// Responses containing "failed" skip the error logger but are still notified and written
		// to the history.
		if (!error.contains("failed"))
			crash.ErrorLogger.a().b(new Throwable("Failed to set comfort mode: " + action + " response: " + error));

		EcobeeWrap.writeFile(context, comfortSetting + ": geofence failed to set comfort mode: " + action, EcobeeWrap.actionHistoryFile);
	}

	/**
	 * Branches on receiver.doActionEnter. It stores the thermostat on the receiver first, since
	 * the tasks below read receiver.geofenceLocation.
	 */
	@Override public void onLocationLoaded(Thermostat thermostat, boolean doActionEnter) {
		receiver.geofenceLocation = thermostat;
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		boolean useComfortModes = preferences.getBoolean("prefGeofenceUseComfortModes", false);
		// This one preference sets the hold length for both the Home and the Away comfort hold.
		String geofenceSettingType = preferences.getBoolean("prefGeofenceHomeIndefinite", false) ? "indefinite" : "nextTransition";

		if (receiver.doActionEnter) {
			receiver.heat = preferences.getString("prefGeofenceHomeCool","80");
			receiver.cool = preferences.getString("prefGeofenceHomeHeat","57");
			// The status is written before the request starts, so GeofenceLocationCheck compares
			// against the new side even if the request fails.
			preferences.edit().putString("geofenceStatus", "insideGeo").commit();

			if (useComfortModes) {
				// A new GeofenceEventHandler is passed as the callback, so the result comes back
				// through onSuccess or onFailure.
				ComfortHoldTask task = new ComfortHoldTask(receiver.geofenceLocation, "Home", geofenceSettingType, new GeofenceEventHandler(receiver, context));
				task.execute("", "", "home");
			} else
				new ComfortHoldTask(context, receiver.geofenceLocation, receiver.cool, receiver.heat, new common.ProductDetailsParamsBuilder(27, receiver, context)).execute();
		} else {
			// The vacation runs from now to the same date and time in EcobeeWrap.maxSupportedYear.
			Calendar c = Calendar.getInstance();
			c.setTime(new Date());
			long startTime = c.getTimeInMillis();
			c.set(Calendar.YEAR, EcobeeWrap.maxSupportedYear);
			long endTime = c.getTimeInMillis();
			String awayCool = preferences.getString("prefGeofenceAwayCool", "80");
			String awayHeat = preferences.getString("prefGeofenceAwayHeat", "57");
			preferences.edit().putString("geofenceStatus", "outsideGeo").commit();

			if (useComfortModes) {
				ComfortHoldTask task = new ComfortHoldTask(receiver.geofenceLocation, "Away", geofenceSettingType, new GeofenceEventHandler(receiver, context));
				task.execute("", "", "away");
			} else {
				// Vacation results go to GeofenceVacationHandler.
				ThermostatTask task = new ThermostatTask(receiver.geofenceLocation, startTime, endTime, new GeofenceVacationHandler(receiver, context));
				task.execute(receiver.geofenceLocation.name, "", awayHeat, awayCool);
			}
		}
	}

	/**
	 * doActionEnter is not used; any error only notifies and schedules a retry.
	 */
	@Override public void onLocationError(String error, boolean doActionEnter) {
		String notificationTitle = "Failed to get latest location data!";

		receiver.showNotification(context, notificationTitle);
		receiver.tryAgainLater(context);
	}
}
