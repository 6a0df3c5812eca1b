/*
 * Sends one of two kinds of thermostat change to the Ecobee web API on a background thread, then
 * applies the outcome on the UI side. The constructor chosen fixes `type`: 0 builds a
 * vacation-style away period from a cloned Thermostat and reports to a ScheduleCallback, while 1
 * changes the HVAC mode, fan mode or hold setpoints and updates a ThermostatFragment. The public
 * fields carry different values per type: `doInBackground` fills them from its String arguments
 * and `onPostExecute` reads them back. `owner`, `payload`, `startDate` and `name` are cast
 * according to `type`, so they must match the constructor used.
 */
package app.thermostat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;
import com.pridalix.scrollablenumberpicker.ScrollableNumberPicker;

import crash.ErrorLogger;
import app.core.AsyncRequest;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ThermostatTask extends AsyncRequest {
    /**
     * In type 0, `fan` and `hvacMode` receive the heat and cool setpoints in Fahrenheit tenths and
     * `vacationId` the new vacation name; in type 1 they hold the requested mode, the fan mode and
     * the cool setpoint.
     */
    public String hvacMode,
                  fan,
                  vacationId;
    /**
     * A ScheduleCallback for type 0 or a ThermostatFragment for type 1; `onPostExecute` casts it
     * according to `type`.
     */
    public final Object owner;
    /**
     * `startDate` is the start time in milliseconds (Long) for type 0 and the heat setpoint String
     * for type 1; `payload` is the cloned Thermostat for type 0 and, for type 1, a Boolean that
     * becomes TRUE when the reported state is OFF.
     */
    public Object startDate, payload;
    /**
     * Holds the end time in milliseconds for type 0 and the operation label shown in the result
     * message for type 1.
     */
    public final Object name;
    public final int type;      //0:Schedule, 1:Mode

    public ThermostatTask(Thermostat thermostat, Long startDate, Long endDate, ScheduleCallback callback) {
        super(3);
        type = 0;
        this.payload = null;
        this.startDate = startDate;
        this.name = endDate;
        this.owner = callback;
        // If cloning throws, `payload` stays null and `doInBackground` returns "Null location!"
        // instead of sending anything.
        try {
            this.payload = (Thermostat) thermostat.clone();
        } catch (Exception ex) {
            ErrorLogger.getInstance().recordException(ex);
        }

    }

    /**
     * Every String field starts empty, so `onPostExecute` can use "" to tell which values were
     * supplied.
     */
    public ThermostatTask(ThermostatFragment fragment, String operation) {
        super(3);
        type = 1;
        this.owner = fragment;
        this.payload = Boolean.FALSE;
        this.hvacMode = "";
        this.fan = "";
        this.vacationId = "";
        this.startDate = "";
        this.name = operation;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        String result = "OK", vacUrl, sent;
        String[] args;
        switch (type) {
            case 0:     //Scheduled task
                // Reads index 2 as the heat setpoint and index 3 as the cool setpoint; each is
                // either a whole number or "--".
                args = (String[]) params;
                Long startDate = (Long) this.startDate,
                     endDate = (Long) this.name;
                String hSP = args[2], //heat
                       cSP = args[3]; //cool

                Thermostat thermostat = (Thermostat) payload;
                if (thermostat == null)  {
                    result = "Null location!";
                    break;
                }

                Bundle bundle = new Bundle();
                bundle.putString("item_category", "Set away");
                bundle.putString("item_name", "Settings");
                bundle.putString("content", "cool: " + cSP + " heat: " + hSP);
                bundle.putString("content_type", "text");
                EcobeeWrap.firebaseAnalytics.logEvent(bundle);

                // "--" marks an unset setpoint and is replaced with fixed Fahrenheit defaults,
                // which the Celsius conversion below skips.
                if (hSP.equals("--")) hSP = "57";
                if (cSP.equals("--")) cSP = "90";

                try {

                    if (EcobeeWrap.useCelsius){
                        // Tests the original arguments rather than `cSP`/`hSP`, so a "--" replaced
                        // by a Fahrenheit default is not converted again.
                        if (!args[3].equals("--")) cSP = Thermostat2.toFahrenheit(cSP,true);
                        if (!args[2].equals("--")) hSP = Thermostat2.toFahrenheit(hSP,true);
                    }
                    //convert to Fahrenheit tenths
                    this.fan = Integer.toString(Integer.parseInt(hSP) * 10);
                    this.hvacMode = Integer.toString(Integer.parseInt(cSP) * 10);
                    //prepare selector and endpoint url
                    String selection;
                    StringBuilder selectedSensors = new StringBuilder();
                    // The selection lists every sensor identifier joined by commas, e.g.
                    // identifiers A and B give "A,B"; with no sensors nothing is sent and the
                    // result reports that no thermostats were found.
                    if (thermostat.sensors != null && thermostat.sensors.size() != 0) {
                        selectedSensors.append(thermostat.sensors.get(0).identifier);
                        for (int i = 1; i < thermostat.sensors.size(); i++) {
                            selectedSensors.append(",").append(thermostat.sensors.get(i).identifier);
                        }

                        selection = "\"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"" + selectedSensors.toString() + "\"}";

                        //remove existing vacation first, if available
                        String body;
                        // An existing vacation is deleted before the new one is created; if
                        // deletion does not return 200, the `break` leaves the switch and no
                        // vacation is created.
                        if (!thermostat.vacationId.equals("")) {
                            vacUrl = "\"type\":\"deleteVacation\", \"params\":{\"name\":\"" + thermostat.vacationId + "\"}";
                            body = "{" + selection + ", \"functions\":[{" + vacUrl + "}]}";
                            Response response = FirebasePerfOkHttpClient.execute(EcobeeWrap.httpClient.newCall(EcobeeWrap.buildPostRequest(EcobeeWrap.apiBaseUrl + "/1/thermostat?format=json", RequestBodies.jsonBody(body))));
                            String responseBody = response.body().string();
                            if (response.code() != 200) {
                                Throwable exception = new Throwable("Away update failed: " + responseBody + "Sent: " + body);
                                ErrorLogger.getInstance().recordException(exception);
                                result = "Failed " + response.message();
                                break;
                            }
                        }

                        // Locale.US keeps the digits ASCII for the API; both formatters use the
                        // device's default time zone when turning the millisecond values into date
                        // and time strings.
                        Format dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        Format timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
                        String endDateStr = dateFormat.format(endDate);
                        String endTimeStr = timeFormat.format(endDate);
                        String startDateStr = dateFormat.format(startDate);
                        String startTimeStr = timeFormat.format(startDate);

                        //name the vacation by timestamp
                        vacationId = String.valueOf(System.currentTimeMillis());
                        int len = vacationId.length();
                        // Keeps nine characters (indices len-10 to len-2), e.g. a 13-digit
                        // millisecond value loses its first three digits and its last digit;
                        // shorter values fall back to the start date string.
                        if (len > 10) vacationId = vacationId.substring(len - 10, len -1);
                        else vacationId = startDateStr;

                        // The builder is reused to hold the createVacation parameters after the
                        // selection string has already been taken from it.
                        selectedSensors.setLength(0);
                        selectedSensors.append("\"coolHoldTemp\":\"").append(this.hvacMode).append("\", ")
                                       .append("\"heatHoldTemp\":\"").append(this.fan).append("\", ")
                                       .append("\"name\":\"").append(vacationId).append("\", ")
                                       .append("\"endDate\": \"").append(endDateStr).append("\", ")
                                       .append("\"endTime\": \"").append(endTimeStr).append("\", ")
                                       .append("\"startDate\": \"").append(startDateStr).append("\", ")
                                       .append("\"startTime\": \"").append(startTimeStr).append("\"");

                        vacUrl = "\"type\":\"createVacation\",\"params\":{" + selectedSensors.toString() + "}";
                        sent = "{" + selection + ",\"functions\":[{" + vacUrl + "}]}";
                        Response response = FirebasePerfOkHttpClient.execute(EcobeeWrap.httpClient.newCall(EcobeeWrap.buildPostRequest(EcobeeWrap.apiBaseUrl + "/1/thermostat?format=json", RequestBodies.jsonBody(sent))));
                        String responseBody = response.body().string();
                        // A non-200 reply is logged together with the request body and turns the
                        // result into "Failed " plus the HTTP message; a 200 reply leaves "OK".
                        if (response.code() != 200) {
                            Throwable exception = new Throwable("Set away failed: " + responseBody + " Sent: " + sent);
                            ErrorLogger.getInstance().recordException(exception);
                            result = "Failed " + response.message();
                        }

                    } else result = "Failed - no thermostats found!";
                } catch (Exception ex) {
                    ErrorLogger.getInstance().recordException(ex);
                    result = "Failed: Unknown error";
                }
                break;

            default:    //Change mode or set hold temperatures
                // Argument layout: 0 cool setpoint, 1 heat setpoint, 2 thermostat selection, 3
                // HVAC mode, 4 current state, 5 fan mode, 6 source.
                args = (String[]) params;
                vacUrl = EcobeeWrap.apiBaseUrl + "/1/thermostat?format=json";
                sent = "{\"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"" + args[2] + "\"},";
                vacationId = args[0];
                this.startDate = args[1];
                this.hvacMode = args[3];
                String state = args[4],
                        source = args[6];
                this.fan = args[5];

                if (state.equalsIgnoreCase("OFF")) this.payload = Boolean.TRUE;
                if (EcobeeWrap.useCelsius) {
                    // Only non-empty setpoints are converted; `params[0]` is the same String as
                    // `vacationId` before conversion.
                    if (!params[0].equals("")) vacationId = Thermostat2.toFahrenheit(vacationId, true);
                    if (!((String) this.startDate).equals("")) this.startDate = Thermostat2.toFahrenheit((String) this.startDate, true);
                }
                // A non-empty mode sends only a settings change with no functions; otherwise a
                // setHold is sent with setpoints in tenths, e.g. "72" becomes 720.0, and an empty
                // setpoint makes `parseDouble` throw into the catch below.
                if (this.hvacMode.length() > 0) sent += "\"functions\":[],\"thermostat\":{\"settings\":{\"hvacMode\":\"" + hvacMode + "\"}}}";
                else sent += "\"functions\":[{\"type\":\"setHold\",\"params\":{\"coolHoldTemp\":" + Double.parseDouble(vacationId) * 10 + ",\"heatHoldTemp\":" + Double.parseDouble((String) this.startDate) * 10 + ",\"holdType\":\"indefinite\",\"fan\":\"" + fan + "\",\"isTemperatureAbsolute\":false,\"isTemperatureRelative\":false}}]}";

                try {
                    RequestBody requestBody = RequestBodies.jsonBody(sent);
                    Response response = FirebasePerfOkHttpClient.execute(EcobeeWrap.httpClient.newCall(EcobeeWrap.buildPostRequest(vacUrl, requestBody)));
                    String responseBody = response.body().string(), status;
                    // A 200 reply leaves the switch with the result still "OK".
                    if (response.code() == 200) break;
                    //something went wrong - check if this is authentication related
                    if (responseBody.contains("Refresh your tokens")) {
                        Context context = ((ThermostatFragment) owner).getContext();
                        status = EcobeeSyncTask.refreshAuthToken(context);
                        if (status.equals("")) {
                            response = FirebasePerfOkHttpClient.execute(EcobeeWrap.httpClient.newCall(EcobeeWrap.buildPostRequest(vacUrl, requestBody)));
                            responseBody = response.body().string();
                            if (response.code() != 200) {
                                ErrorLogger.getInstance().recordException(new Throwable("Change mode failed: " + responseBody));
                                result = "Failed " + response.message();
                            }
                            break;
                        }
                        else {
                            ErrorLogger.getInstance().recordException(new Throwable("Change mode failed: " + status));
                            result = "Failed " + response.message();
                            break;
                        }
                    }

                    // Any other non-200 reply is logged with its body and reported as a failure.
                    ErrorLogger.getInstance().recordException(new Throwable("Change mode failed: " + responseBody));
                    result = "Failed " + response.message();
                    break;
                } catch (Exception ex) {
                    ErrorLogger.getInstance().recordException(ex);
                    result = "Failed: " + ex.getMessage();
                }
                break;
        }
        return result;
    }

    @Override
    public final void onPostExecute(Object result) {  //(String result)
        String res, heatTarget, coolTarget;
        ScheduleCallback callback;
        float delta;
        switch (type) {
            case 0: //Scheduled task
                callback = (ScheduleCallback) owner;
                if (callback != null) {
                    res = (String) result;
                    // Passes the error text and the cloned thermostat's mode to `onResult`, using
                    // "" when the clone is missing; on "OK", `onFailure` receives the cool tenths,
                    // heat tenths, vacation name and mode.
                    if (!res.equals("OK")) callback.onResult((String) result, payload == null ? "" : ((Thermostat) payload).mode);
                    else callback.onFailure(hvacMode, fan, vacationId, ((Thermostat) payload).mode);
                }
                break;

            default:    //General mode change
                ThermostatFragment fragment = (ThermostatFragment) this.owner;
                View v = fragment.getView();
                res = (String) result;
                // On failure the indicators are redrawn only while the fragment still has a view,
                // and the method returns before clearing the refresh indicator.
                if (!res.equals("OK")) {
                    if (v != null) {
                        fragment.mainActivity.showActionSnackbar("Something went wrong - mode is not changed!");
                        fragment.updateIndicators(v);
                    }
                    return;
                }

                //re-enable the pickers when the previous state was OFF
                if ((boolean) payload) {
                    if (v == null) return;
                    ScrollableNumberPicker tmp = v.findViewById(R.id.heatScheduledValue);
                    tmp.setEnabled(true);
                    tmp.setClickable(true);
                    tmp = v.findViewById(R.id.coolScheduledValue);
                    tmp.setEnabled(true);
                    tmp.setClickable(true);
                }
                // In type 1, `hvacMode` holds the requested mode and `fan` the fan mode; each
                // updates `thermData` only when it is non-empty.
                heatTarget = hvacMode;
                coolTarget = fan;
                if (!heatTarget.equalsIgnoreCase("")) {
                    fragment.thermData.mode = Thermostat2.capitalize(heatTarget);
                }
                if (!coolTarget.equalsIgnoreCase("")) {
                    fragment.thermData.fanMode = Thermostat2.capitalize (coolTarget);
                }
                v = fragment.getView();
                if (v != null) {
                    fragment.updateScreenView(v);
                    // Commas become dots so `Float.parseFloat` accepts setpoints written with a
                    // comma decimal separator, e.g. "21,5" becomes "21.5".
                    fragment.thermData.heatSetPoint = fragment.thermData.heatSetPoint.replace(",", ".");
                    fragment.thermData.coolSetPoint = fragment.thermData.coolSetPoint.replace(",", ".");
                    fragment.holdPending = true;
                    // OFF disables both pickers and sets both targets to -1.
                    if (fragment.thermData.mode.equalsIgnoreCase("off")) {  //OFF mode
                        fragment.heatPicker.setEnabled(false);
                        fragment.heatPicker.setClickable(false);
                        fragment.coolPicker.setEnabled(false);
                        fragment.coolPicker.setClickable(false);
                        fragment.heatTarget = -1F;
                        fragment.coolTarget = -1F;
                    } else {	//Other modes
                        try {
                            // HEAT and COOL enable only their own picker and hide their target
                            // view; AUTO enables both pickers and shows both target views, and any
                            // parse failure is logged without stopping the indicator update.
                            if (fragment.thermData.mode.equalsIgnoreCase("heat")) {    //HEAT mode
                                delta = Float.parseFloat(fragment.thermData.heatSetPoint);
                                ThermostatFragment.setPickerValue(fragment.heatPicker, delta);
                                fragment.heatTarget = fragment.heatPicker.getValue();
                                fragment.heatPicker.setEnabled(true);
                                fragment.heatPicker.setClickable(true);
                                v.findViewById(R.id.targetHeat).setVisibility(View.INVISIBLE);
                            } else if (fragment.thermData.mode.equalsIgnoreCase("cool")) {    //COOL mode
                                delta = Float.parseFloat(fragment.thermData.coolSetPoint);
                                ThermostatFragment.setPickerValue(fragment.coolPicker, delta);
                                fragment.coolTarget = fragment.coolPicker.getValue();
                                fragment.coolPicker.setEnabled(true);
                                fragment.coolPicker.setClickable(true);
                                v.findViewById(R.id.targetCool).setVisibility(View.INVISIBLE);
                            } else if (fragment.thermData.mode.equalsIgnoreCase("auto")) {   //AUTO mode
                                delta = Float.parseFloat(fragment.thermData.heatSetPoint);
                                ThermostatFragment.setPickerValue(fragment.heatPicker, delta);
                                fragment.heatTarget = fragment.heatPicker.getValue();
                                delta = Float.parseFloat(fragment.thermData.coolSetPoint);
                                ThermostatFragment.setPickerValue(fragment.coolPicker, delta);
                                fragment.coolTarget = fragment.coolPicker.getValue();
                                fragment.coolPicker.setEnabled(true);
                                fragment.coolPicker.setClickable(true);
                                fragment.heatPicker.setEnabled(true);
                                fragment.heatPicker.setClickable(true);
                                v.findViewById(R.id.targetHeat).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.targetCool).setVisibility(View.VISIBLE);
                            }
                        } catch (Exception ex) {
                            ErrorLogger.getInstance().recordException(ex);
                        }
                    }
                    fragment.updateIndicators(v);

                }
                //update mode message
                if (this.hvacMode.equals("") && !this.fan.equals("")) {
                    fragment.mainActivity.showMessage(name + ": mode has been changed to " + fan);
                } else fragment.mainActivity.showMessage(name + ": mode has been changed to " + hvacMode);
                ((ThermostatFragment) this.owner).mainActivity.setRefreshing(false);
                break;
        }
    }
}
