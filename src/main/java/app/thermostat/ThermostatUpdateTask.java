/*
 * Builds a JSON POST to the thermostat endpoint on a background thread and reports the outcome on
 * the main thread through onPostExecute. Mode 0 sets an hvacMode on one thermostat and answers an
 * ActionCallback. Mode 1 renames a sensor and answers the ChangeCallback held in the holder passed
 * in. doInBackground returns "OK" on HTTP 200 and a failure string otherwise, and onPostExecute
 * branches on that exact string.
 */
package app.thermostat;

import app.core.AsyncRequest;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.pridalix.ecobeewrap.EcobeeWrap;

import java.net.HttpURLConnection;

import org.json.JSONObject;

/* Requests that change the hvac mode or rename a sensor on the api server */
public final class ThermostatUpdateTask extends AsyncRequest {
    public final Object callback;
    public final String deviceId;
    public final String sensorName;
    public final String selection;
    /**
     * 0 for the hvac-mode request and 1 for the sensor rename; set by the constructor and read by
     * both doInBackground and onPostExecute.
     */
    public final int mode;

    public ThermostatUpdateTask(ActionCallback callback, String hvacMode, String thermostatId, String name) {
        super(3);
        mode = 0;
        this.callback = callback;
        selection = hvacMode;
        deviceId = thermostatId;
        sensorName = name;
    }

    /**
     * The arguments shift one field over: deviceId goes to selection (the selectionMatch value),
     * sensorName to deviceId (the updateSensor deviceId), and value to sensorName (the new name).
     * With parts 311 and rs:100 and the typed name Den, selection is 311, deviceId is rs:100 and
     * sensorName is Den.
     */
    public ThermostatUpdateTask(String deviceId, String sensorName, String value, w6.c_2 callback) {
        super(3);
        mode = 1;
        selection = deviceId;
        this.deviceId = sensorName;
        this.sensorName = value;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch(mode) {
            case 0: {
                String url = EcobeeWrap.apiBaseUrl + "/1/thermostat?format=json";
                String hvacMode = selection;
                // An empty hvacMode leaves out the thermostat settings block and sends only an
                // empty functions list; thermostat 311 with mode cool sends settings with hvacMode
                // cool.
                String json = "{\"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"" + deviceId + "\"},"
                        + (hvacMode.length() > 0
                        ? "\"functions\":[],\"thermostat\":{\"settings\":{\"hvacMode\":\"" + hvacMode + "\"}}}"
                        : "\"functions\":[]}");
                String result;

                try {
                    okhttp3.RequestBody requestBody = RequestBodies.jsonBody(json);
                    okhttp3.OkHttpClient client = EcobeeWrap.httpClient;
                    okhttp3.Request request = EcobeeWrap.buildPostRequest(url, requestBody);
                    okhttp3.Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));

                    String responseBody = response.body().string();
                    // Only HTTP 200 counts as success. Any other status yields "Failed " plus
                    // response.message(), which onPostExecute reports as a failure.
                    if (response.code() != HttpURLConnection.HTTP_OK) {
                        crash.ErrorLogger.a().b(new Throwable("Change mode failed: " + responseBody));
                        result = "Failed " + response.message();
                    } else {
                        result = "OK";
                    }
                } catch (Exception e) {
                    crash.ErrorLogger.a().b(e);
                    // Network and parsing errors also become a failure string here, so
                    // onPostExecute never gets null in mode 0.
                    result = "Failed: " + e.getMessage();
                }

                return result;
            }
            default:
                String error = "";
                String json;
                try {
                    String url = EcobeeWrap.apiBaseUrl + "/1/thermostat?format=json";
                    StringBuilder inner = new StringBuilder();
                    inner.append("{\"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"");
                    inner.append(selection);
                    inner.append("\"");
                    inner.append("},\"functions\":[");

                    inner.append("{\"type\":\"updateSensor\",\"params\":{\"deviceId\":\"");
                    inner.append(deviceId);
                    inner.append("\",\"sensorId\":1,\"name\":");
                    // JSONObject.quote escapes the typed name, so a name containing a double quote
                    // still yields valid JSON.
                    inner.append(JSONObject.quote(sensorName));
                    inner.append("}}");
                    inner.append("]}");

                    json = inner.toString();
                    okhttp3.RequestBody requestBody = RequestBodies.jsonBody(json);
                    okhttp3.OkHttpClient client = EcobeeWrap.httpClient;
                    okhttp3.Request request = EcobeeWrap.buildPostRequest(url, requestBody);
                    okhttp3.Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));

                    error = response.body().string();
                    if (response.code() != HttpURLConnection.HTTP_OK) {
                        crash.ErrorLogger.a().b(new Throwable("Change sensor name failed: " + error));
                        error = "Failed " + response.message();
                    } else
                        error = "OK";

                } catch (Exception e) {
                    crash.ErrorLogger.a().b(e);
                    // Unlike mode 0, an exception returns null; onPostExecute treats null as a
                    // failure and shows null in the message.
                    return null;
                }

                return error;
        }

    }

    @Override
    public final void onPostExecute(Object result) {
        switch(mode) {
            case 0: {
                String errorMessage = (String)result;
                // Any text other than exactly OK, such as Failed Not Found, goes to onFailure with
                // the thermostat name; success passes the name and the requested hvacMode.
                if (!errorMessage.equals("OK")) {
                    ((ActionCallback)callback).onFailure(errorMessage, sensorName);
                } else
                    ((ActionCallback)callback).onSuccess(sensorName, selection);
                return;

            }
            default:
                String message = (String)result;
                w6.c_2 holder = (w6.c_2)callback;
                // A null holder skips all reporting. On success the message is shown before
                // onComplete runs; on failure only the message is shown.
                if (holder != null) {
                    ChangeCallback changeCallback = (ChangeCallback)holder.b;
                    if (message != null && message.equals("OK")) {
                        changeCallback.showMessage("Sensor id 1 name changed to " + sensorName);
                        changeCallback.onComplete();
                    } else
                        changeCallback.showMessage("Sensor id 1 name change failed!: " + message);
                }

                return;
        }
    }
}
