/*
 * Background request that starts a dehumidifying cooling hold for one location and then reports
 * the outcome. doInBackground logs an analytics event and finds the lowest parsable sensor
 * temperature. It then sets a cooling hold three degrees below that on all of the location's
 * thermostats in one API POST, returning "OK" or a failure string. onPostExecute posts a
 * notification built from notificationInfo saying whether the hold started.
 */
package app.thermostat;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import app.core.AsyncRequest;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.pridalix.ecobeewrap.EcobeeWrap;

import java.util.Iterator;

public final class DehumidifyTask extends AsyncRequest {
    public final DehumidifyNotificationInfo notificationInfo;
    /**
     * Starts at 99, which also serves as the marker for no reading. It is lowered to the minimum
     * reading and then rescaled before being sent.
     */
    public int coolTarget;
    /**
     * Holds the clone of the passed location. If cloning throws, the error is logged and this
     * stays null, so doInBackground returns "Null location!".
     */
    public Thermostat location;

    public DehumidifyTask(Thermostat location, DehumidifyNotificationInfo notificationInfo) {
        super(3);
        this.coolTarget = 99;
        this.location = null;
        this.notificationInfo = notificationInfo;
        try {
            this.location = (Thermostat) location.clone();
        } catch (Exception e) {
            crash.ErrorLogger.a().b(e);
        }
    }

    @Override
    public final Object doInBackground(Object[] params) {
        Thermostat current = this.location;
        if (current != null) {

            Bundle bundle = new Bundle();
            bundle.putString("item_category", "Dehumidify");
            bundle.putString("item_name", "Settings");
            bundle.putString("content", "Location name: " + current.mode + " id: " + current.name);
            bundle.putString("content_type", "text");
            EcobeeWrap.firebaseAnalytics.a(bundle);

            // Find the lowest current temperature across all thermostats
            Iterator iterator = current.sensors.iterator();
            while (true) {
                boolean hasNext = iterator.hasNext();
                if (hasNext == false) {
                    break;
                }
                Thermostat2 sensor = (Thermostat2) iterator.next();
                String temperature = "";
                try {
                    // useCelsius decides which Thermostat2 helper formats the reading. A reading
                    // that throws, including one that does not parse as an integer, is skipped by
                    // the empty catch.
                    if (EcobeeWrap.useCelsius == true) {
                        temperature = Thermostat2.toFahrenheit(sensor.currentTemperature, true);
                    }
                    else {
                        temperature = Thermostat2.truncateDecimal(sensor.currentTemperature);
                    }

                    if (Integer.parseInt(temperature) < this.coolTarget) {
                        this.coolTarget = Integer.parseInt(temperature);
                    }

                }
                catch (Exception e) {
                }
            }

            // A value still at 99 means no parsed reading was below 99, so nothing is sent.
            if (this.coolTarget == 99) {
                return "Failed - no temperature found!";
            }
            // Cool three degrees below that, in tenths of a degree
            this.coolTarget = (this.coolTarget - 3) * 10;

            if (current.sensors != null && current.sensors.size() != 0) {
                try {
                    // Joins every sensor identifier with commas, so "a", "b", "c" becomes "a,b,c",
                    // and the selection targets all of them in one request.
                    String ids = ((Thermostat2) current.sensors.get(0)).identifier;

                    int i = 1;
                    while (true) {
                        if (i < current.sensors.size()) {
                            String id = ((Thermostat2) current.sensors.get(i)).identifier;

                            ++i;
                            ids = ids + "," + id;
                        } else {
                            break;
                        }
                    }

                    String url = EcobeeWrap.apiBaseUrl + "/1/thermostat?format=json";
                    String selection = "\"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"" + ids + "\"}";
                    // The hold lasts 3 hours under the name wrapDehumidify, with the computed
                    // value as coolHoldTemp.
                    String functions = "\"functions\":[{\"type\":\"setHold\",\"params\":{\"coolHoldTemp\":" + this.coolTarget + ", \"heatHoldTemp\":600, \"holdHours\": \"3\", \"name\": \"wrapDehumidify\", \"holdType\": \"holdHours\"}}]";
                    String body = "{" + selection + "," + functions + "}";

                    okhttp3.RequestBody requestBody = RequestBodies.jsonBody(body);
                    okhttp3.OkHttpClient client = EcobeeWrap.httpClient;

                    okhttp3.Request request = EcobeeWrap.buildPostRequest(url, requestBody);

                    okhttp3.Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));

                    String responseText = response.body().string();

                    // Any status other than 200 is logged along with the response and the sent
                    // body. Only "OK" counts as success in onPostExecute.
                    if (response.code() != 200) {
                        crash.ErrorLogger.a().b(new Throwable("Dehumidfy set failed: " + responseText + " Sent: " + body));
                        return "Failed " + response.message();
                    } else {
                        return "OK";
                    }
                } catch (Exception e) {
                    crash.ErrorLogger.a().b(e);
                    return "Failed: Unknown error";
                }
            }
            return "Failed - no thermostats found!";
        } else {
            return "Null location!";
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        // Without notificationInfo the result is dropped and no notification is posted.
        DehumidifyNotificationInfo info = this.notificationInfo;
        if (info != null) {
            boolean succeeded = ((String) result).equals("OK");
            PendingIntent intent = (PendingIntent) info.pendingIntent;
            ThermostatLoader loader = (ThermostatLoader) info.loader;
            Thermostat target = (Thermostat) info.location;

            if (succeeded) {
                int notificationId = 1;

                try {
                    // The id is the name's first two and last two characters parsed in base
                    // (length - 1), falling back to 1. For example, the name "101" gives "1001" in
                    // base 2, which is 9, so the id is 1310. A non-digit, a digit too large for
                    // the base, or a name shorter than 3 characters falls back to 1.
                    notificationId = Integer.parseInt(target.name.substring(0, 2) + target.name.substring(target.name.length() - 2), target.name.length() - 1);
                } catch (Exception e) {
                }

                NotificationHelper.postNotification((Context) loader.contextRef.get(), "Humidity automation", "Dehumidification started for " + target.mode, intent, 1301 + notificationId);
            } else {
                int notificationId = 1;
                try {
                    // Uses the same id rule as the success branch, so both outcomes for one
                    // location share one notification id.
                    notificationId = Integer.parseInt(target.name.substring(0, 2) + target.name.substring(target.name.length() - 2), target.name.length() - 1);
                } catch (Exception e) {
                }

                NotificationHelper.postNotification((Context) loader.contextRef.get(), "Humidity automation", "Dehumidification failed to start for " + target.mode, intent, 1301 + notificationId);
            }
        }
    }
}
