/*
 * Receives the result of a location request for the geofence worker. It stores the fix on the
 * worker and marks it active when the fix is within radius meters of target. An enter or exit
 * intent is broadcast only when that side differs from the geofenceStatus preference, which
 * GeofenceEventHandler writes when it acts. Every successful fix also posts a notification naming
 * the current side.
 */
package app.thermostat;

import android.content.SharedPreferences;
import android.location.Location;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pridalix.ecobeewrap.LocationUpdateWorker;

import java.util.Objects;

public final class GeofenceLocationCheck implements OnCompleteListener<Location> {
	public final Location target;
	public final String label;
	public final int radius;
	public final LocationUpdateWorker worker;
	public final SharedPreferences sharedPrefs;

	public GeofenceLocationCheck(LocationUpdateWorker worker, Location target, int radius, SharedPreferences sharedPrefs, String label) {
		this.worker = worker;
		this.target = target;
		this.radius = radius;
		this.sharedPrefs = sharedPrefs;
		this.label = label;
	}

	@Override public final void onComplete(Task<Location> task) {
		// A failed task or a null location does nothing: no state change, broadcast or
		// notification.
		if (task.isSuccessful() && task.getResult() != null) {
			this.worker.lastLocation = task.getResult();
			this.worker.active = this.target.distanceTo(this.worker.lastLocation) <= this.radius;
			// With no stored status the worker counts as inside, so a first fix inside sends
			// nothing and a first fix outside sends an exit.
			String lastStatus = this.sharedPrefs.getString("geofenceStatus", "insideGeo");

			if (this.worker.active && !Objects.equals(lastStatus, "insideGeo"))
				this.worker.appContext.sendBroadcast(LocationUpdateWorker.buildGeofenceIntent(this.worker, this.label, true));
			else if (!this.worker.active && !Objects.equals(lastStatus, "outsideGeo"))
				this.worker.appContext.sendBroadcast(LocationUpdateWorker.buildGeofenceIntent(this.worker, this.label, false));

			String notificationTitle = this.worker.active ? "Geofence: Inside geofence" : "Geofence: Outside geofence";

			GeofenceTask.showNotification(this.worker.appContext, notificationTitle);
		}
	}
}
