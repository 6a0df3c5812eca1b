/*
 * Callbacks for the geofence vacation path that GeofenceEventHandler starts on exit. onSuccess
 * reloads the location through a ThermostatLoader that reports to a new GeofenceEventHandler.
 * onFailure posts "Vacation mode enabled", keeps the returned vacationId and writes the history.
 * onResult reports a failed vacation, and onSyncError reports a failed login and retries later.
 */
package app.thermostat;

import android.content.Context;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.GeofenceTransitionReceiver;

public final class GeofenceVacationHandler implements ScheduleCallback, SyncResultCallback {
	public final Context context;
	public final GeofenceTransitionReceiver receiver;

	public GeofenceVacationHandler(GeofenceTransitionReceiver receiver, Context context) {
		this.receiver = receiver;
		this.context = context;
	}

	@Override public void onSuccess() {
		ThermostatLoader loader = new ThermostatLoader(context, true, receiver.geofenceLocation, null, new GeofenceEventHandler(receiver, context));
		loader.execute();
	}

	@Override public void onFailure(String response, String message, String vacationId, String thermostatName) {
		String notificationTitle = "Vacation mode enabled";

		receiver.showNotification(context, notificationTitle);
		// The id is kept on the receiver's shared geofenceLocation object.
		receiver.geofenceLocation.vacationId = vacationId;
		EcobeeWrap.writeFile(context, thermostatName + ": geofence vacation mode enabled", EcobeeWrap.actionHistoryFile);
	}

	@Override public void onResult(String response, String result) {
		String notificationTitle = "Failed to set vacation!";

		receiver.showNotification(context, notificationTitle);
		crash.ErrorLogger.a().b(new Throwable("Failed to set vacation: " + response));
		EcobeeWrap.writeFile(context, result + ": geofence failed to set vacation", EcobeeWrap.actionHistoryFile);
	}

	/**
	 * Only reasons without "Unexpected" reach the error logger; the notification and retry happen
	 * either way.
	 */
	@Override public void onSyncError(String reason) {
		String notificationTitle = "Failed to login to ecobee!";

		receiver.showNotification(context, notificationTitle);

		if (!reason.contains("Unexpected")) // Skip logging "Unexpected" errors
			crash.ErrorLogger.a().b(new Throwable("Geofence login failed: " + reason));

		receiver.tryAgainLater(context);
	}
}
