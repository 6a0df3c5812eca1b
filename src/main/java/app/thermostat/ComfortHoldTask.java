/*
 * Posts thermostat changes to the API at EcobeeWrap.apiBaseUrl in the background, then reports to
 * a callback. Mode 0 posts one setHold for a comfort setting. Mode 1 first posts a deleteVacation
 * when the thermostat has a vacation name, then posts a temperature setHold if a heat temperature
 * was given. Both constructors store a clone of the Thermostat they receive. doInBackground
 * returns "OK" or an error string (null after an exception in mode 1), and onPostExecute maps that
 * to the callback's success or failure method.
 */
package app.thermostat;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.pridalix.ecobeewrap.EcobeeWrap;

import java.lang.ref.WeakReference;

import app.core.AsyncRequest;

/**
 * Two tasks in one. Mode 0 holds a comfort setting; mode 1 clears a vacation and holds
 * temperatures. The mode also fixes the types: listener is a ComfortHoldResultCallback or a TempHoldResultCallback,
 * and contextRef is a name or a WeakReference to a Context.
 */
public final class ComfortHoldTask extends AsyncRequest {
	public final Object listener;
	public String heatTemp;
	public String coolTemp;
	public String holdValue;
	public final Object contextRef;
	public final int mode;
	/**
	 * Null when no Thermostat was given or cloning failed. Mode 0 then selects by the ID in
	 * args[0], while mode 1 returns "Null location!".
	 */
	public Thermostat request = null;

	public ComfortHoldTask(Thermostat therm, String name, String holdValue, ComfortHoldResultCallback callback) {
		super(3);
		this.mode = 0;
		this.listener = callback;
		this.holdValue = holdValue;
		this.contextRef = name;
		try {
			if (therm != null) {
				this.request = (Thermostat) therm.clone();
			} else {
				this.request = null;
			}
		} catch (Exception e) {
			crash.ErrorLogger.a().b(e);
		}

	}

	public ComfortHoldTask(Context context, Thermostat therm, String heatTemp, String coolTemp, TempHoldResultCallback listener2) {
		super(3);
		this.mode = 1;
		this.listener = listener2;
		// Held weakly so a queued task does not keep the Context from being collected. It is read
		// back only for the preferences lookup in mode 1.
		this.contextRef = new WeakReference<>(context);
		this.heatTemp = heatTemp;

		this.coolTemp = coolTemp;
		// An empty heatTemp is left as is, and then no temperature hold is sent. Degrees are
		// scaled to tenths once, in doInBackground.
		try {
			// A null therm throws here. The exception is caught and logged, request stays null,
			// and doInBackground later returns "Null location!".
			this.request = (Thermostat) therm.clone();
		} catch (Exception e) {
			crash.ErrorLogger.a().b(e);
		}

	}


	@Override
	public final Object doInBackground(Object[] objects) {
		switch (this.mode) {
		case 0: {
			String[] args = (String[]) objects;
			String climate;
			// args[0] is the selection match. args[1] is a name echoed back to the callback
			// through heatTemp. args[2] is the climate reference, inserted into the JSON as
			// written with no quotes added.
			this.coolTemp = args[0];
			this.heatTemp = args[1];
			climate = args[2];

			String result = null;
			try {
				Thermostat therm = this.request;
				if (therm != null) {
					if (therm.sensors.size() < 1) {
						return "Failed: No thermostats found!";
					}
					String thermIDs = therm.sensors.get(0).identifier;
					for (int i = 1; i < therm.sensors.size(); i++) {
						String id = therm.sensors.get(i).identifier;
						thermIDs = thermIDs + "," + id;
					}
					// With a cloned thermostat, the comma-joined sensor identifiers replace
					// args[0] as the selection; identifiers "a" and "b" give "a,b".
					this.coolTemp = thermIDs;
				}
				String url = EcobeeWrap.apiBaseUrl + "/1/thermostat?format=json";
				String selection = "\"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"" + this.coolTemp + "\"}";

				String holdType;
				String holdHoursOrUntil;
				// "0" or "nextTransition" maps to holdType nextTransition, and "999" or
				// "indefinite" maps to indefinite. Any other value is sent as holdHours, so "4"
				// adds , "holdHours": "4" with holdType holdHours.
				switch (this.holdValue) {
				case "0":
				case "nextTransition":
					holdType = "nextTransition";
					holdHoursOrUntil = "";
					break;
				case "999":
				case "indefinite":
					holdType = "indefinite";
					holdHoursOrUntil = "";
					break;
				default:
					holdHoursOrUntil = ", \"holdHours\": \"" + this.holdValue + "\"";
					holdType = "holdHours";
				}
				String functions = "\"functions\":[{\"type\":\"setHold\",\"params\":" +
						"{\"holdClimateRef\":" + climate + holdHoursOrUntil +
						", \"holdType\": \"" + holdType + "\"}}]";
				String result2 = "{" + selection + "," + functions + "}";
				okhttp3.RequestBody body = RequestBodies.jsonBody(result2);
				okhttp3.OkHttpClient holder = EcobeeWrap.httpClient;
				okhttp3.Request request = EcobeeWrap.buildPostRequest(url, body);
				okhttp3.Response response = FirebasePerfOkHttpClient.execute(holder.newCall(request));
				String responseBody = response.body().string();
				if (response.code() != 200) {
					result = "Failed " + response.message();
					crash.ErrorLogger.a().b(new Throwable("Change comfort failed: " + responseBody + "Sent: " + result2));
				} else {
					return "OK";
				}

			} catch (Exception e) {
				crash.ErrorLogger.a().b(e);
				// Errors come back as a "Failed: " string, so mode 0 never returns null.
				return "Failed: " + e.getMessage();
			}
			return result;
		}
		default: {
			String[] args = (String[]) objects;
			Thermostat request = this.request;
			try {
				if (request == null || request.sensors.size() == 0) {
					return "Null location!";
				}

				String IDs = request.sensors.get(0).identifier;
				for (int i = 1; i < request.sensors.size(); i++) {
					String id = request.sensors.get(i).identifier;
					IDs = IDs + "," + id;
				}
				final String list = IDs;
				String selection = "\"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"" + list + "\"}";
				String function = "\"type\":\"deleteVacation\", \"params\":{\"name\":\"" + request.vacationId + "\"}";
				this.holdValue = function;
				this.holdValue = "{" + selection + ", \"functions\":[{" + function + "}]}";

				// An empty vacationId skips the delete, but the same selection is still reused for
				// the hold below.
				if (!request.vacationId.equals("")) {
					okhttp3.RequestBody body = RequestBodies.jsonBody(this.holdValue);

					okhttp3.OkHttpClient holder = EcobeeWrap.httpClient;
					okhttp3.Request request2 = EcobeeWrap.buildPostRequest(EcobeeWrap.apiBaseUrl + "/1/thermostat?format=json", body);
					okhttp3.Response response = FirebasePerfOkHttpClient.execute(holder.newCall(request2));
					String responseBody = response.body().string();
					if (response.code() != 200) {
						String result = "Failed " + response.message();
						crash.ErrorLogger.a().b(new Throwable("Set back failed: " + responseBody + " Sent: " + this.holdValue));
						return result;
					}
				}

				if (!this.heatTemp.equals("")) {
					// Send hold.
					if (EcobeeWrap.useCelsius) {
						this.coolTemp = Thermostat2.toFahrenheit(this.coolTemp, true);
						this.heatTemp = Thermostat2.toFahrenheit(this.heatTemp, true);
					}
					// Values are sent in tenths, so "72" becomes "720". They must be whole numbers
					// here; otherwise the NumberFormatException reaches the catch below and the
					// task returns null.
					this.heatTemp = Integer.toString(Integer.parseInt(this.heatTemp) * 10);
					this.coolTemp = Integer.toString(Integer.parseInt(this.coolTemp) * 10);

					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences((Context) ((WeakReference) this.contextRef).get());
					// This preference chooses between an indefinite hold and one ending at the
					// next transition.
					boolean geofenceHomeIndefinite = prefs.getBoolean("prefGeofenceHomeIndefinite", false);
					String holdType = geofenceHomeIndefinite ? "indefinite" : "nextTransition";

					String functions = "\"functions\":[{\"type\":\"setHold\",\"params\":" +
							"{\"coolHoldTemp\":" + this.coolTemp + ", \"heatHoldTemp\": " +
							this.heatTemp + ", " + "\"holdType\": \"" + holdType + "\"}}]";

					this.holdValue = "{" + selection + "," + functions + "}";
					okhttp3.RequestBody body2 = RequestBodies.jsonBody(this.holdValue);
					okhttp3.OkHttpClient holder2 = EcobeeWrap.httpClient;
					okhttp3.Request request3 = EcobeeWrap.buildPostRequest(EcobeeWrap.apiBaseUrl + "/1/thermostat?format=json", body2);
					okhttp3.Response response2 = FirebasePerfOkHttpClient.execute(holder2.newCall(request3));
					String bodyText2 = response2.body().string();
					// A failed hold is reported even when the vacation delete above already
					// succeeded; that delete is not undone.
					if (response2.code() != 200) {
						String result = "Failed " + response2.message();
						crash.ErrorLogger.a().b(new Throwable("Set Back failed:" + bodyText2 + " Sent: " + this.holdValue));
						return result;
					}
					return "OK";
				} else {
					return "OK";
				}

			} catch (Exception ex) {
				// Only logged. The null returned below becomes "General error" in onPostExecute.
				crash.ErrorLogger.a().b(new Throwable("Set Back failed:" + ex.getMessage() + " Sent: " + this.holdValue));
			}
			return null;
		}
		}
	}

	@Override
	public final void onPostExecute(Object object) {
		String result;
		switch (this.mode) {
			case 0: {
				result = (String) object;
				ComfortHoldResultCallback callback = (ComfortHoldResultCallback) this.listener;
				String name =(String) this.contextRef;
				// Mode 0 results are never null, so equals is called directly. The callback
				// receives args[1] and the name given to the constructor.
				if (!result.equals("OK")) {
					if (callback != null) {
						callback.onFailure(result, this.heatTemp, name);
					}
				} else {
					if (callback != null) {
						callback.onSuccess(this.heatTemp, name);
					}
				}
				return;
			}
			default: {
				result = (String) object;
				if (result == null) {
					result = "General error";
				}
				TempHoldResultCallback callback = (TempHoldResultCallback) this.listener;
				if (callback!=null) {
					if (!result.equals("OK")) {
						// "OK" is only returned after request was checked for null, so only the
						// failure path guards request.mode.
						callback.onFailure(result, this.request == null ? "" : this.request.mode);
					} else {
						callback.onHoldComplete(this.request.mode);
					}
				}
			}
		}


	}
}
