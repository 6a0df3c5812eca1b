/*
 * Loads the thermostats of one location from the thermostat web API and turns each into a
 * Thermostat2 with its settings, events, weather and remote sensor readings. It then derives
 * location-wide values and raises alerts. loadThermostats does the network call and the parsing.
 * It collects results in the thermostats list and on a cloned location, and returns a status
 * string that onPostExecute tests for the word Error. On success onPostExecute sorts the
 * thermostats and stores averaged temperature and humidity on the location, which it writes back
 * into EcobeeWrap.locations. It then calls the callback and posts notifications or starts
 * dehumidify and mode update tasks, while checkRuntime raises runtime alerts during parsing.
 */
package app.thermostat;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.MainActivity;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.AsyncRequest;

/**
 * Its public fields carry the inputs and the parsed results from loadThermostats to onPostExecute,
 * and both read their settings from static EcobeeWrap fields shared with the rest of the app.
 */
public final class ThermostatLoader extends AsyncRequest {
    /**
     * Working copy of the location passed to the constructor, taken from location.clone(). It
     * stays null when no location was given or the clone threw, and loadThermostats then returns
     * its null-location error. Its sensors field later receives the sorted thermostat list.
     */
    public Thermostat location = null;
    /**
     * Filled by loadThermostats in response order, one entry per parsed thermostat. If one entry
     * fails, parsing stops and the entries added before it remain here. onPostExecute sorts this
     * list before using it.
     */
    public final ArrayList<Thermostat2> thermostats = new ArrayList<>();
    public LocationLoadCallback callback = null;
    /**
     * Weak so that a pending load does not keep the view reachable; each use checks get() for null
     * before calling setRefreshing.
     */
    public WeakReference<SwipeRefreshLayout> refreshLayoutRef = null;
    /**
     * Maps raw model numbers from the response to display names; a model number without an entry
     * is shown as it is.
     */
    public final java.util.Map modelNames;
    /**
     * When true, a failed load tries to show a dialog; the flag is also passed on to both callback
     * methods.
     */
    public final boolean interactive;
    public final WeakReference<Context> contextRef;

    /**
     * Builds the model name table, holds the view and context only through weak references, and
     * works on location.clone() rather than on the given object, so parsing writes into the copy.
     */
    public ThermostatLoader(Context context, boolean interactive, Thermostat location, SwipeRefreshLayout refreshLayout, LocationLoadCallback callback) {
        super(3);
        ConfigBuilder configBuilder = new ConfigBuilder(4, 5);
        configBuilder.put("idtSmart", "ecobee");
        configBuilder.put("idtEms", "ecobee EMS");
        configBuilder.put("siSmart", "ecobee Si");
        configBuilder.put("siEms", "ecobee Si EMS");
        configBuilder.put("athenaSmart", "ecobee3");
        configBuilder.put("athenaEms", "ecobee3 EMS");
        configBuilder.put("corSmart", "Carrier/Bryant Cor");
        configBuilder.put("nikeSmart", "ecobee3 lite");
        configBuilder.put("nikeEms", "ecobee3 lite");
        configBuilder.put("apolloSmart", "ecobee4");
        configBuilder.put("vulcanSmart", "ecobee with Voice Control");
        this.modelNames = configBuilder.build();
        this.interactive = interactive;
        this.callback = callback;
        if (refreshLayout != null) {
            this.refreshLayoutRef = new WeakReference<>(refreshLayout);
        }
        this.contextRef = new WeakReference<>(context);
        // A null location, or a clone that throws, leaves this.location null; the clone error is
        // logged and the load later ends with its null-location error.
        if (location != null) {
            try {
                this.location = (Thermostat) location.clone();
            } catch (Exception e) {
                crash.ErrorLogger.getInstance().record(e);
            }
        }
    }

    /**
     * Rebuilds the thermostat's climatesByRef map from the climates array of the program JSON held
     * in settingsJson, keyed by climateRef lower-cased in the default locale. Later lookups by
     * currentClimateRef must lower-case the same way to match. A JSON error is logged and leaves
     * the map holding only the climates read before it, possibly none.
     */
    public static void loadClimates(Thermostat2 thermostat) {
        thermostat.climatesByRef.clear();
        try {
            JSONArray climates = thermostat.settingsJson.getJSONArray("climates");
            for (int i = 0; i < climates.length(); i++) {
                JSONObject climate = climates.getJSONObject(i);
                String climateRef = climate.getString("climateRef").toLowerCase(Locale.getDefault());
                thermostat.climatesByRef.put(climateRef, climate);
            }
        } catch (JSONException e) {
            crash.ErrorLogger.getInstance().record(e);
        }
    }

    /**
     * Turns a remoteSensors array into ThermostatReading objects for one thermostat, and from the
     * sensor of type thermostat also updates the thermostat's own occupancy, current temperature
     * and connected flag. A sensor that fails to parse is logged and skipped while the rest
     * continue. For a null or empty array nothing is changed and thermostat.sensors keeps its
     * earlier value; otherwise it is replaced by the sorted readings.
     */
    public static void parseSensors(JSONArray sensors, Thermostat2 thermostat) {
        ArrayList<ThermostatReading> readings = new ArrayList<>();
        if (sensors != null && sensors.length() > 0) {
            for (int i = 0; i < sensors.length(); i++) {
                try {
                    JSONObject sensor = sensors.getJSONObject(i);
                    // the thermostat's own sensor carries its occupancy and temperature
                    if (sensor.getString("type").equals("thermostat") && !sensor.isNull("capability")) {
                        JSONArray capabilities = sensor.getJSONArray("capability");
                        for (int c = 0; c < capabilities.length(); c++) {
                            JSONObject capability = capabilities.getJSONObject(c);
                            String type = capability.getString("type");
                            if (type.equals("occupancy")) {
                                thermostat.occupied = capability.getString("value").equals("true");
                            }
                            if (type.equals("temperature")) {
                                thermostat.currentTemperature = capability.getString("value");
                                // Values are tenths of a degree: 215 becomes 21.5, or 22 when
                                // roundTemperatures is set. A value containing unknown, or one
                                // that fails to parse as a number, marks the whole thermostat as
                                // not connected, which clears hasTemperature on the readings built
                                // after that point.
                                if (thermostat.currentTemperature.contains("unknown")) {
                                    thermostat.connected = false;
                                } else {
                                    try {
                                        double value = capability.getDouble("value") / 10.0;
                                        if (EcobeeWrap.roundTemperatures) {
                                            thermostat.currentTemperature = Long.toString(Math.round(value));
                                        } else {
                                            thermostat.currentTemperature = Double.toString(value);
                                        }
                                    } catch (Exception e) {
                                        thermostat.currentTemperature = "unknown";
                                        thermostat.connected = false;
                                    }
                                }
                            }
                        }
                    }
                    // In a reading, hasTemperature marks whether it has a usable temperature and
                    // occupied holds its occupancy flag.
                    ThermostatReading reading = new ThermostatReading();
                    // These defaults stay when the sensor lacks a field. The name is required: a
                    // missing name throws, and this sensor is logged and dropped.
                    reading.sensorName = "";
                    reading.sensorId = "-1";
                    reading.currentTemp = "0";
                    reading.desiredTemp = "-55.55";
                    reading.thermostatId = "-1";
                    reading.zone = "";
                    reading.unit = "";
                    reading.hasTemperature = false;
                    reading.occupied = false;
                    reading.sensorName = sensor.getString("name");
                    if (sensor.has("code")) {
                        sensor.getString("code");
                    }
                    if (sensor.has("id")) {
                        reading.sensorId = sensor.getString("id");
                    }
                    if (!sensor.isNull("capability")) {
                        JSONArray capabilities = sensor.getJSONArray("capability");
                        for (int c = 0; c < capabilities.length(); c++) {
                            JSONObject capability = capabilities.getJSONObject(c);
                            String type = capability.getString("type");
                            switch (type) {
                                case "humidity":
                                    // The humidity value of a sensor is kept in the zone field of
                                    // its reading.
                                    reading.zone = capability.getString("value");
                                    break;
                                case "temperature":
                                    reading.currentTemp = capability.getString("value");
                                    if (reading.currentTemp.contains("unknown")) {
                                        reading.hasTemperature = false;
                                    } else {
                                        try {
                                            // Same tenths scaling as for the thermostat's own
                                            // sensor; only a value that parses as a number sets
                                            // hasTemperature, so 0 stays in currentTemp for
                                            // sensors without a temperature capability.
                                            double value = capability.getDouble("value") / 10.0;
                                            if (EcobeeWrap.roundTemperatures) {
                                                reading.currentTemp = Long.toString(Math.round(value));
                                            } else {
                                                reading.currentTemp = Double.toString(value);
                                            }
                                            reading.hasTemperature = true;
                                        } catch (Exception e) {
                                            reading.currentTemp = "unknown";
                                            reading.hasTemperature = false;
                                        }
                                    }
                                    break;
                                case "occupancy":
                                    reading.occupied = capability.getString("value").equals("true");
                                    break;
                            }
                        }
                    }
                    reading.thermostatId = thermostat.identifier;
                    // A reading of a thermostat already marked disconnected does not count as
                    // having a temperature, even when its own value parsed.
                    if (!thermostat.connected) {
                        reading.hasTemperature = false;
                    }
                    ThermostatReading.normalize(reading);
                    readings.add(reading);
                } catch (Exception e) {
                    crash.ErrorLogger.getInstance().record(new Throwable("Sensors: " + sensors + " " + e.getMessage()));
                }
            }
            // Sorting happens after every sensor is read, and a new list is stored, so
            // thermostat.sensors is not touched while the loop above runs.
            Collections.sort(readings, new RankComparator(9));
            thermostat.sensors = new ArrayList<>(readings);
        }
    }

    /**
     * Runs the whole load and returns its status string, which is the value onPostExecute casts to
     * String and inspects.
     */
    @Override
    public final Object doInBackground(Object[] params) {
        return loadThermostats();
    }

    /**
     * Any result containing Error takes the failure path: a dialog when interactive, the spinner
     * stopped and onLocationError called. Anything else, such as OK, takes the success path that
     * averages values, stores the location and raises alerts.
     */
    @Override
    public final void onPostExecute(Object result) {
        String message = (String) result;
        boolean failed = message.contains("Error");
        WeakReference<SwipeRefreshLayout> refreshLayoutRef = this.refreshLayoutRef;
        WeakReference<Context> contextRef = this.contextRef;
        LocationLoadCallback callback = this.callback;
        boolean interactive = this.interactive;
        if (failed) {
            if (interactive) {
                try {
                    N2.b_2 dialogBuilder = new N2.b_2(contextRef.get());
                    j.k alertParams = (j.k) dialogBuilder.d;
                    alertParams.d = "Failure";
                    alertParams.f = "Something went wrong - could not load location information!";
                    dialogBuilder.n("OK", new DialogActionListener(4));
                    dialogBuilder.j();
                } catch (Exception e) {
                    // the dialog is optional
                }
            }
            if (refreshLayoutRef != null && refreshLayoutRef.get() != null) {
                refreshLayoutRef.get().setRefreshing(false);
            }
            if (callback != null) {
                callback.onLocationError(message, interactive);
            }
        } else {
            // The sorted thermostat list becomes the location's sensors list, so from here
            // location.sensors holds Thermostat2 objects rather than readings.
            ArrayList<Thermostat2> thermostats = this.thermostats;
            Collections.sort(thermostats, new RankComparator(10));
            Thermostat location = this.location;
            if (location != null) {
                location.sensors = thermostats;
            }
            if (location != null) {
                ArrayList sensors = location.sensors;
                if (sensors != null) {
                    // -55.55 marks an unknown temperature; used when every thermostat is off
                    boolean allOff = true;
                    try {
                        Iterator iterator = sensors.iterator();
                        while (iterator.hasNext()) {
                            if (!((Thermostat2) iterator.next()).mode.equalsIgnoreCase("OFF")) {
                                allOff = false;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        allOff = false;
                    }
                    if (allOff) {
                        location.temperature = -55.55;
                    }
                    int count = 0;
                    int humiditySum = 0;
                    double temperatureSum = 0.0;
                    // With includeSensorsInTempCalc, every remote reading with a known temperature adds one
                    // sample, and its thermostat's humidity is added once per reading. A
                    // thermostat whose reading list is null falls through to its own temperature.
                    // Readings 21.5 and 22.5 with humidity "40" give 44.0 / 2 = 22.0 and 80 / 2 =
                    // 40.
                    for (Thermostat2 thermostat : (ArrayList<Thermostat2>) location.sensors) {
                        if (EcobeeWrap.includeSensorsInTempCalc) {
                            ArrayList readings = thermostat.sensors;
                            if (readings != null) {
                                for (ThermostatReading reading : (ArrayList<ThermostatReading>) readings) {
                                    String currentTemp = reading.currentTemp;
                                    if (!currentTemp.contains("unknown")) {
                                        try {
                                            temperatureSum += Double.parseDouble(currentTemp.replaceAll(",", "."));
                                            humiditySum += Integer.parseInt(thermostat.humidity);
                                            count++;
                                        } catch (Exception e) {
                                            crash.ErrorLogger.getInstance().record(e);
                                            temperatureSum = -55.55;
                                            break;
                                        }
                                    }
                                }
                                // This continue skips the thermostat's own temperature, so when
                                // includeSensorsInTempCalc is on and the thermostat has a reading
                                // list, its own value is not added a second time.
                                continue;
                            }
                        }
                        String temperature = thermostat.currentTemperature;
                        if (temperature.contains("unknown")) {
                            continue;
                        }
                        try {
                            temperatureSum += Double.parseDouble(temperature.replaceAll(",", "."));
                            humiditySum += Integer.parseInt(thermostat.humidity);
                            count++;
                            continue;
                        } catch (Exception e) {
                            crash.ErrorLogger.getInstance().record(e);
                            temperatureSum = -55.55;
                        }
                        break;
                    }
                    // A count of zero, for example when every temperature is unknown, leaves the
                    // average at -55.55. Humidity is an integer mean, so 41 and 40 give 81 / 2 =
                    // 40.
                    double average;
                    if (count != 0) {
                        average = temperatureSum / count;
                        try {
                            humiditySum /= count;
                        } catch (Exception e) {
                            crash.ErrorLogger.getInstance().record(e);
                            average = -55.55;
                            humiditySum = 0;
                        }
                    } else {
                        average = -55.55;
                    }
                    location.temperature = average;
                    // insideHumidity receives the averaged inside humidity, while outsideHumidity holds the
                    // outside humidity set in loadThermostats. The alert checks below read both
                    // from there.
                    location.insideHumidity = humiditySum;
                }
            }
            if (refreshLayoutRef != null && refreshLayoutRef.get() != null) {
                refreshLayoutRef.get().setRefreshing(false);
            }
            // Stores the time of this successful refresh in shared state read elsewhere in the
            // app.
            EcobeeWrap.lastRefreshTime = System.currentTimeMillis();
            // Writes the refreshed copy back into the shared EcobeeWrap.locations list at the
            // index found by name; if no index is found, or the lookup throws, the shared list is
            // left as it was.
            int index;
            try {
                index = Thermostat.indexOfName(location.name);
            } catch (Exception e) {
                crash.ErrorLogger.getInstance().record(e);
                index = -1;
            }
            if (index != -1) {
                EcobeeWrap.locations.set(index, location);
            }
            if (callback != null) {
                callback.onLocationLoaded(location, interactive);
            }
            // Alerts and automation run only while the context is still held and at least one of
            // the four features is enabled.
            if (contextRef.get() != null && (EcobeeWrap.insideTempAlerting || EcobeeWrap.outsideTempAlerting || EcobeeWrap.humidityAutomation || EcobeeWrap.temperatureAutomation)) {
                int insideHumidity = 0;
                int outsideHumidity;
                double insideTemp;
                double outsideTemp;
                try {
                    // location.outsideTemperature holds the outside temperature text written in
                    // loadThermostats. "Unknown" fails to parse, and the catch then resets all
                    // four values, which keeps every alert below from firing.
                    outsideTemp = Double.parseDouble(location.outsideTemperature);
                    insideTemp = location.temperature;
                    outsideHumidity = location.outsideHumidity;
                    insideHumidity = location.insideHumidity;
                } catch (Exception e) {
                    outsideHumidity = 0;
                    outsideTemp = -55.55;
                    insideTemp = -55.55;
                }
                Intent intent = new Intent(contextRef.get(), MainActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(contextRef.get(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
                // Values below -45.0 count as unknown, which covers the -55.55 marker and the
                // values set by the catch above.
                boolean outsideUnknown = outsideTemp < -45.0;
                // notification id derived from the location name
                int notificationId = 1;
                // The id is the first two and last two characters of the name parsed in a radix of
                // the name length minus one. A name such as Home is parsed in radix 3, fails, and
                // leaves the id at 1. The parse also fails for names shorter than two characters
                // or when the radix falls outside 2 to 36.
                try {
                    String prefix = location.name.substring(0, 2);
                    String name = location.name;
                    notificationId = Integer.parseInt(prefix + name.substring(name.length() - 2), location.name.length() - 1);
                } catch (Exception e) {
                }
                // All four alerts below pass the same id, 1299 plus the derived id. The outside
                // alert needs a known temperature that lies below outsideLowTemp or above
                // outsideHighTemp.
                if (EcobeeWrap.outsideTempAlerting && !outsideUnknown && (outsideTemp < EcobeeWrap.outsideLowTemp || outsideTemp > EcobeeWrap.outsideHighTemp)) {
                    NotificationHelper.postNotification(contextRef.get(), "Temperature alert",
                            "Alert! " + location.mode + " Outside temperature is " + Thermostat.formatTemperature(outsideTemp), pendingIntent, 1299 + notificationId);
                }
                boolean insideUnknown = insideTemp < -45.0;
                // Besides the unknown check, an inside average of exactly 0.0 is also skipped.
                if (EcobeeWrap.insideTempAlerting && !insideUnknown && insideTemp != 0.0
                        && (insideTemp < EcobeeWrap.indoorLowTemp || insideTemp > EcobeeWrap.indoorHighTemp)) {
                    NotificationHelper.postNotification(contextRef.get(), "Temperature alert",
                            "Alert! " + location.mode + " Inside temperature is " + Thermostat.formatTemperature(insideTemp), pendingIntent, 1299 + notificationId);
                }
                // Humidity alerts follow the temperature alert switches: outside humidity needs
                // outsideTempAlerting and inside humidity needs insideTempAlerting. A humidity of
                // 0, which the catch above also produces, raises nothing.
                if (outsideHumidity > 0 && EcobeeWrap.outsideTempAlerting && outsideHumidity > EcobeeWrap.outsideHumidityLimit) {
                    NotificationHelper.postNotification(contextRef.get(), "Humidity alert", "Alert! " + location.mode + " Outside humidity is " + outsideHumidity + "%",
                            pendingIntent, 1299 + notificationId);
                }
                if (insideHumidity > 0 && EcobeeWrap.insideTempAlerting && insideHumidity > EcobeeWrap.insideHumidityLimit) {
                    NotificationHelper.postNotification(contextRef.get(), "Humidity alert", "Alert! " + location.mode + " Inside humidity is " + insideHumidity + "%",
                            pendingIntent, 1299 + notificationId);
                }
                // comfortWarning is set from the hold event name in loadThermostats, so dehumidify
                // automation is skipped while the first sorted thermostat shows the wrapDehumidify
                // hold. The list must be non-empty here, since get(0) is read.
                if (insideHumidity > 0 && EcobeeWrap.humidityAutomation && insideHumidity > EcobeeWrap.insideHumidityLimit
                        && !((Thermostat2) location.sensors.get(0)).comfortWarning.equals("wrapDehumidify")) {
                    new DehumidifyTask(location, new DehumidifyNotificationInfo(this, location, pendingIntent)).execute(new String[0]);
                }
                // Chooses cool when the outside temperature is above the high limit and heat when
                // it is below the low limit, then sends an update only to thermostats whose mode
                // text lacks that word. With mode auto on a hot day, auto does not contain cool,
                // so that thermostat gets an update. updateIndex counts only the thermostats that
                // receive one.
                if (EcobeeWrap.temperatureAutomation && !outsideUnknown && (outsideTemp < EcobeeWrap.outsideLowTemp || outsideTemp > EcobeeWrap.outsideHighTemp)) {
                    String mode;
                    if (outsideTemp > EcobeeWrap.outsideHighTemp) {
                        mode = "cool";
                    } else {
                        mode = "heat";
                    }
                    int updateIndex = 0;
                    for (Thermostat2 thermostat : (ArrayList<Thermostat2>) location.sensors) {
                        if (!thermostat.mode.toLowerCase().contains(mode)) {
                            new ThermostatUpdateTask(new ConfigBuilder(this, thermostat, updateIndex), mode, thermostat.identifier, thermostat.name).execute(new String[0]);
                            updateIndex++;
                        }
                    }
                }
            }
            // Override alerts are skipped while a vacation name is recorded on the location, once
            // the context is gone, and for disconnected thermostats.
            if (EcobeeWrap.manualSetPointAlerting && location.vacationId.equals("") && contextRef.get() != null) {
                for (Thermostat2 thermostat : (ArrayList<Thermostat2>) location.sensors) {
                    if (!thermostat.connected) {
                        continue;
                    }
                    int notificationId;
                    // Same first-two plus last-two radix scheme, applied to the identifier:
                    // 311012345678 has length 12, so 3178 is read in radix 11, giving 3*1331 +
                    // 1*121 + 7*11 + 8 = 4199. A failed parse falls back to 1.
                    try {
                        StringBuilder builder = new StringBuilder().append(thermostat.identifier.substring(0, 2));
                        String identifier = thermostat.identifier;
                        notificationId = Integer.parseInt(builder.append(identifier.substring(identifier.length() - 2)).toString(),
                                thermostat.identifier.length() - 1);
                    } catch (Exception e) {
                        notificationId = 1;
                    }
                    // Set points equal their targets unless a hold or auto event in
                    // loadThermostats replaced the targets with the current climate's
                    // temperatures, so only a thermostat whose active set points differ from its
                    // climate gets an alert.
                    if (thermostat.heatSetPoint.equals(thermostat.heatSetPointTarget) && thermostat.coolSetPoint.equals(thermostat.coolSetPointTarget)) {
                        // back on schedule: drop an earlier override alert
                        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(contextRef.get());
                        // notificationId + 7303 is the same id the alert below posts with, since
                        // 2300 + notificationId + 5003 adds up to it.
                        notificationManager.cancel(null, notificationId + 7303);
                        continue;
                    }
                    Intent intent = new Intent(contextRef.get().getApplicationContext(), MainActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(EcobeeWrap.thermIdKey, thermostat.identifier);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Context applicationContext = contextRef.get().getApplicationContext();
                    // A request code that differs per thermostat keeps each PendingIntent and its
                    // identifier extra apart, since PendingIntents that differ only in extras are
                    // matched as one.
                    int requestCode = 2300 + notificationId;
                    PendingIntent pendingIntent = PendingIntent.getActivity(applicationContext, requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
                    String text = "Alert! " + thermostat.name + " now " + thermostat.heatSetPoint + "/" + thermostat.coolSetPoint
                            + " from " + thermostat.heatSetPointTarget + "/" + thermostat.coolSetPointTarget;
                    NotificationHelper.postNotification(contextRef.get(), "Override alert " + location.mode, text, pendingIntent, requestCode + 5003);
                    // Each override alert is also appended to the alert log, with the same text as
                    // the notification.
                    EcobeeWrap.writeLog(contextRef.get(), text, EcobeeWrap.alertLog);
                }
            }
        }
    }

    /**
     * Starts the refresh spinner before the load; both paths of onPostExecute stop it again.
     */
    @Override
    public final void onPreExecute() {
        WeakReference<SwipeRefreshLayout> refreshLayoutRef = this.refreshLayoutRef;
        if (refreshLayoutRef != null && refreshLayoutRef.get() != null) {
            refreshLayoutRef.get().setRefreshing(true);
        }
    }

    /**
     * Computes a total runtime per equipment stage from the extended runtime JSON and keeps the
     * longest in fan. It posts a runtime alert when that total reaches
     * EcobeeWrap.runtimeAlertSeconds, and otherwise cancels an earlier alert with the same id. It
     * reads contextRef.get() without a null check, so callers must first make sure the context is
     * still held, as loadThermostats does.
     */
    public final void checkRuntime(JSONObject runtime, String name, String identifier) {
        int notificationId = 1;
        int cool1 = 0;
        int cool2 = 0;
        int auxHeat1 = 0;
        int auxHeat2 = 0;
        int auxHeat3 = 0;
        int heatPump1 = 0;
        int heatPump2 = 0;
        int fan;
        try {
            JSONArray cool1Runtime = runtime.getJSONArray("cool1");
            JSONArray cool2Runtime = runtime.getJSONArray("cool2");
            JSONArray auxHeat1Runtime = runtime.getJSONArray("auxHeat1");
            JSONArray auxHeat2Runtime = runtime.getJSONArray("auxHeat2");
            JSONArray auxHeat3Runtime = runtime.getJSONArray("auxHeat3");
            JSONArray heatPump1Runtime = runtime.getJSONArray("heatPump1");
            JSONArray heatPump2Runtime = runtime.getJSONArray("heatPump2");
            JSONArray fanRuntime = runtime.getJSONArray("fan");
            // Each total is the sum of the first three entries of its array; 300, 600 and 900 give
            // 1800.
            cool1 = cool1Runtime.getInt(0) + cool1Runtime.getInt(1) + cool1Runtime.getInt(2);
            cool2 = cool2Runtime.getInt(0) + cool2Runtime.getInt(1) + cool2Runtime.getInt(2);
            auxHeat1 = auxHeat1Runtime.getInt(0) + auxHeat1Runtime.getInt(1) + auxHeat1Runtime.getInt(2);
            auxHeat2 = auxHeat2Runtime.getInt(0) + auxHeat2Runtime.getInt(1) + auxHeat2Runtime.getInt(2);
            auxHeat3 = auxHeat3Runtime.getInt(0) + auxHeat3Runtime.getInt(1) + auxHeat3Runtime.getInt(2);
            heatPump1 = heatPump1Runtime.getInt(0) + heatPump1Runtime.getInt(1) + heatPump1Runtime.getInt(2);
            heatPump2 = heatPump2Runtime.getInt(0) + heatPump2Runtime.getInt(1) + heatPump2Runtime.getInt(2);
            fan = fanRuntime.getInt(0) + fanRuntime.getInt(1) + fanRuntime.getInt(2);
        } catch (Exception e) {
            crash.ErrorLogger.getInstance().record(e);
            fan = 0;
        }
        // running maximum: fan ends up holding the longest runtime of all stages
        if (cool2 <= cool1) {
            cool2 = cool1;
        }
        if (auxHeat1 <= cool2) {
            auxHeat1 = cool2;
        }
        if (auxHeat2 <= auxHeat1) {
            auxHeat2 = auxHeat1;
        }
        if (auxHeat3 <= auxHeat2) {
            auxHeat3 = auxHeat2;
        }
        if (heatPump1 <= auxHeat3) {
            heatPump1 = auxHeat3;
        }
        if (heatPump2 <= heatPump1) {
            heatPump2 = heatPump1;
        }
        if (fan <= heatPump2) {
            fan = heatPump2;
        }
        // Same id scheme as in onPostExecute, applied to the identifier; a failed parse keeps 1.
        try {
            notificationId = Integer.parseInt(identifier.substring(0, 2) + identifier.substring(identifier.length() - 2), identifier.length() - 1);
        } catch (Exception e) {
        }
        Intent intent = new Intent(contextRef.get().getApplicationContext(), MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EcobeeWrap.thermIdKey, identifier);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK is needed since the activity is started from
        // the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(contextRef.get().getApplicationContext(), notificationId, intent,
                PendingIntent.FLAG_IMMUTABLE);
        // fan / 60 is integer division, so 1850 reaches a threshold of 1800 and is reported as 30
        // minutes. Below the threshold the alert with the same id, notificationId + 5003, is
        // cancelled, so the alert clears once runtime drops.
        if (fan >= EcobeeWrap.runtimeAlertSeconds) {
            NotificationHelper.postNotification(contextRef.get(), "Runtime alert",
                    androidx.datastore.preferences.protobuf.g_2.s("Alert: ", name, " runtime is ").append(fan / 60)
                    .append(" minutes!").toString(), pendingIntent, notificationId + 5003);
        } else {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(contextRef.get());
            notificationManager.cancel(null, notificationId + 5003);
        }
    }

    /**
     * Performs the request and fills this.thermostats and this.location, returning OK on success
     * or a message containing Error on any failure. A failure while parsing one thermostat ends
     * the whole load with that error, leaving the thermostats parsed before it in the list.
     */
    public final String loadThermostats() {
        Thermostat location = this.location;
        if (location == null) {
            return "Error: Location is null!";
        }
        String locationName = location.name;
        Bundle bundle = new Bundle();
        bundle.putString("item_category", "Main screen");
        bundle.putString("item_name", "Get therms");
        bundle.putString("content", locationName);
        bundle.putString("content_type", "text");
        // The analytics event is logged before any check of the location JSON or the response.
        EcobeeWrap.firebaseAnalytics.logEvent(bundle);
        JSONObject json = location.json;
        JSONArray thermostatIds = null;
        // A missing or null thermostats field ends the load at once; a value that is not an array
        // leaves thermostatIds null and the default registered selection is used.
        if (json != null) {
            try {
                if (json.isNull("thermostats")) {
                    return "Error: no thermostats";
                }
                thermostatIds = json.getJSONArray("thermostats");
            } catch (Exception e) {
            }
        }
        try {
            String selection = "{\"selection\":{\"selectionType\":\"registered\",\"includeEvents\":true,\"includeRuntime\":true,\"includeLocation\":true,\"includeProgram\":true,\"includeSensors\":true,\"includeSettings\":true,\"includeWeather\":true,\"includeEquipmentStatus\":true,\"includeExtendedRuntime\":true,\"includeVersion\":true}}";
            if (thermostatIds != null && thermostatIds.length() != 0) {
                // With useHomes the entries are objects and only their id values are kept; if an
                // entry is not an object or has no id, only the ids collected before it are used.
                if (EcobeeWrap.useHomes) {
                    JSONArray idList = new JSONArray();
                    try {
                        for (int i = 0; i < thermostatIds.length(); i++) {
                            idList.put(thermostatIds.getJSONObject(i).get("id"));
                        }
                    } catch (Exception e) {
                    }
                    thermostatIds = idList;
                }
                // The ids are joined with commas, so a, b and c become selectionMatch a,b,c, and
                // the request asks for just these thermostats instead of all registered ones. An
                // empty list keeps the registered selection.
                if (thermostatIds.length() > 0) {
                    String selectionMatch = thermostatIds.get(0).toString();
                    for (int i = 1; i < thermostatIds.length(); i++) {
                        selectionMatch = selectionMatch + "," + thermostatIds.get(i).toString();
                    }
                    selection = "{\"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"" + selectionMatch
                            + "\",\"includeEvents\":true,\"includeRuntime\":true,\"includeLocation\":true,\"includeProgram\":true,\"includeSensors\":true,\"includeSettings\":true,\"includeWeather\":true,\"includeEquipmentStatus\":true,\"includeExtendedRuntime\":true,\"includeVersion\":true}}";
                }
            }
            // The selection JSON is URL-encoded as UTF-8 into the json query parameter of the
            // thermostat endpoint.
            String url = EcobeeWrap.apiBaseUrl + "/1/thermostat?json=" + URLEncoder.encode(selection, "utf-8");
            okhttp3.OkHttpClient client = EcobeeWrap.httpClient;
            okhttp3.Request request = EcobeeWrap.buildGetRequest(url);
            okhttp3.Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            String body = response.body().string();
            int code = response.code();
            // Only status 200 is parsed; any other code returns an Error code message with the
            // HTTP status text.
            if (code == 200) {
                JSONArray thermostatList = new JSONObject(body).getJSONArray("thermostatList");
                for (int i = 0; i < thermostatList.length(); i++) {
                    try {
                        Thermostat2 thermostat = new Thermostat2();
                        JSONObject item = thermostatList.getJSONObject(i);
                        thermostat.runtimeJson = item;
                        thermostat.label = locationName;
                        thermostat.identifier = item.getString("identifier");
                        thermostat.name = item.getString("name");
                        // An empty name is replaced by the identifier.
                        if (thermostat.name.isEmpty()) {
                            thermostat.name = thermostat.identifier;
                        }
                        String modelNumber = item.getString("modelNumber");
                        thermostat.description = modelNumber;
                        java.util.Map modelNames = this.modelNames;
                        if (modelNames.containsKey(modelNumber)) {
                            thermostat.description = (String) modelNames.get(thermostat.description);
                        }
                        try {
                            thermostat.firmwareVersion = item.getJSONObject("version").getString("thermostatFirmwareVersion");
                        } catch (Exception e) {
                        }
                        thermostat.equipmentState = item.getString("equipmentStatus");
                        // required fields
                        item.getString("utcTime");
                        item.getString("thermostatTime");
                        JSONObject settings = item.getJSONObject("settings");
                        thermostat.mode = settings.getString("hvacMode");
                        thermostat.usingHeatPump = settings.getBoolean("hasHeatPump");
                        try {
                            // useCelsius on any thermostat sets the shared thermostatCelsius flag;
                            // this method only sets it to true and does not clear it.
                            if (settings.getBoolean("useCelsius")) {
                                EcobeeWrap.thermostatCelsius = true;
                            }
                        } catch (Exception e) {
                        }
                        thermostat.weatherJson = item.getJSONObject("weather");
                        JSONObject place = item.getJSONObject("location");
                        String city = place.getString("city");
                        String provinceState = place.getString("provinceState");
                        // When both city and state are empty the address is Unknown; otherwise the
                        // capitalized city is joined with the state.
                        if (city.equals("") && provinceState.equals("")) {
                            thermostat.address = "Unknown";
                        } else {
                            thermostat.address = Thermostat2.capitalize(city) + ", " + provinceState;
                        }
                        thermostat.timeZoneId = place.getString("timeZone");
                        place.getString("timeZoneOffsetMinutes");
                        // An empty time zone name is replaced by one chosen from the numeric
                        // offset. An offset of -300 minutes with daylight saving becomes -240,
                        // which is -14,400,000 ms, and the first Java time zone ID with that raw
                        // offset is taken. If none matches, a fixed fallback ID is used.
                        if (thermostat.timeZoneId.equals("")) {
                            int offsetMinutes = place.getInt("timeZoneOffsetMinutes");
                            if (place.getBoolean("isDaylightSaving")) {
                                offsetMinutes += 60;
                            }
                            String[] availableIDs = TimeZone.getAvailableIDs(offsetMinutes * 60000);
                            if (availableIDs != null && availableIDs.length > 0) {
                                thermostat.timeZoneId = availableIDs[0];
                            } else {
                                thermostat.timeZoneId = "Asia/Bahrain";
                            }
                        }
                        JSONObject runtime = item.getJSONObject("runtime");
                        // Set points arrive in tenths, so desiredHeat 685 becomes 68.5. The
                        // targets start equal to the set points and change only through hold or
                        // auto events below, and the override alert compares the two.
                        thermostat.heatSetPoint = Double.toString(runtime.getDouble("desiredHeat") / 10.0);
                        thermostat.coolSetPoint = Double.toString(runtime.getDouble("desiredCool") / 10.0);
                        double actualTemperature = runtime.getDouble("actualTemperature") / 10.0;
                        if (EcobeeWrap.roundTemperatures) {
                            thermostat.currentTemperature = Long.toString(Math.round(actualTemperature));
                        } else {
                            thermostat.currentTemperature = Double.toString(actualTemperature);
                        }
                        thermostat.humidity = runtime.getString("actualHumidity");
                        thermostat.fanMode = runtime.getString("desiredFanMode");
                        thermostat.lastModified = runtime.getString("lastStatusModified");
                        thermostat.connected = runtime.getBoolean("connected");
                        thermostat.coolSetPointTarget = thermostat.coolSetPoint;
                        thermostat.heatSetPointTarget = thermostat.heatSetPoint;
                        thermostat.settingsJson = item.getJSONObject("program");
                        // Climates must be loaded first, since the current climate name is looked
                        // up in climatesByRef; a current climateRef with no entry throws and ends
                        // the load with an error.
                        loadClimates(thermostat);
                        thermostat.note = ((JSONObject) thermostat.climatesByRef.get(thermostat.settingsJson.getString("currentClimateRef").toLowerCase(Locale.getDefault()))).getString("name");
                        thermostat.extendedRuntime = item.getJSONObject("extendedRuntime");
                        // vacationId is reset for each thermostat, so after the loop it reflects
                        // only the last thermostat's events. onVacation is taken right after each
                        // thermostat's own events.
                        location.vacationId = "";
                        // An empty events array also counts as null at index 0, so the event
                        // handling is skipped.
                        if (!item.getJSONArray("events").isNull(0)) {
                            JSONArray events = item.getJSONArray("events");
                            int e;
                            // Only the first two events are examined, index 1 first and index 0
                            // last, so where both set the same field the first event's value wins.
                            // A vacation event sets the hold dates in the thermostat's time zone
                            // and the location's vacationId. Hold and auto events move the targets
                            // to the current climate's heat and cool temperatures.
                            if (events.length() > 1) {
                                e = 1;
                            } else {
                                e = 0;
                            }
                            for (; e >= 0; e--) {
                                JSONObject event = (JSONObject) events.get(e);
                                if (event.getString("type").contains("vacation")) {
                                    DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    format.setTimeZone(TimeZone.getTimeZone(thermostat.timeZoneId));
                                    thermostat.holdEndDate = format.parse(event.getString("endDate") + " " + event.getString("endTime"));
                                    thermostat.holdStartDate = format.parse(event.getString("startDate") + " " + event.getString("startTime"));
                                    location.vacationId = event.getString("name");
                                    thermostat.comfortNote = "vacation";
                                    thermostat.comfortWarning = "vacation";
                                } else if (event.getString("type").contains("hold")) {
                                    String climateRef = thermostat.settingsJson.getString("currentClimateRef").toLowerCase(Locale.getDefault());
                                    JSONObject climate = (JSONObject) thermostat.climatesByRef.get(climateRef);
                                    thermostat.coolSetPointTarget = Double.toString(climate.getDouble("coolTemp") / 10.0);
                                    thermostat.heatSetPointTarget = Double.toString(climate.getDouble("heatTemp") / 10.0);
                                    if (event.getString("endDate").contains("2035")) {
                                        thermostat.comfortNote = "indefinitehold";
                                    } else {
                                        thermostat.comfortNote = "hold";
                                        thermostat.comfortSummary = event.getString("endTime");
                                    }
                                    thermostat.comfortTip = event.getString("holdClimateRef");
                                    thermostat.comfortWarning = event.getString("name");
                                } else if (event.getString("type").contains("auto")) {
                                    String climateRef = thermostat.settingsJson.getString("currentClimateRef").toLowerCase(Locale.getDefault());
                                    JSONObject climate = (JSONObject) thermostat.climatesByRef.get(climateRef);
                                    thermostat.coolSetPointTarget = Double.toString(climate.getDouble("coolTemp") / 10.0);
                                    thermostat.heatSetPointTarget = Double.toString(climate.getDouble("heatTemp") / 10.0);
                                    if (event.getString("endDate").contains("2035")) {
                                        thermostat.comfortNote = "indefinitehold";
                                    } else {
                                        thermostat.comfortSummary = event.getString("endTime");
                                    }
                                    thermostat.comfortTip = event.getString("holdClimateRef");
                                    if (event.getString("name").contains("Home")) {
                                        thermostat.comfortWarning = "Smart home";
                                    } else {
                                        thermostat.comfortWarning = "Smart away";
                                    }
                                }
                            }
                        }
                        thermostat.onVacation = !location.vacationId.equals("");
                        if (!thermostat.weatherJson.isNull("forecasts")) {
                            if (thermostat.weatherJson.getJSONArray("forecasts").length() > 0) {
                                JSONObject forecast = thermostat.weatherJson.getJSONArray("forecasts").getJSONObject(0);
                                // The outside temperature, in tenths, is stored as text in
                                // location.outsideTemperature and is optionally converted and rounded.
                                // Without forecasts it becomes "Unknown".
                                String outsideTemp = location.outsideTemperature = Double.toString(forecast.getDouble("temperature") / 10.0);
                                // For example 723 tenths becomes 72.3, is converted with toCelsius
                                // when useCelsius is set, and is rounded after commas become dots,
                                // so a comma-decimal result still parses.
                                if (EcobeeWrap.useCelsius) {
                                    location.outsideTemperature = Thermostat2.toCelsius(outsideTemp);
                                }
                                if (EcobeeWrap.roundTemperatures) {
                                    location.outsideTemperature = Long.toString(Math.round(Double.parseDouble(location.outsideTemperature.replace(",", "."))));
                                }
                                // Relative humidity goes to location.outsideHumidity.
                                location.outsideHumidity = forecast.getInt("relativeHumidity");
                            } else {
                                // Without forecasts, outsideHumidity keeps whatever value it had
                                // before, and only the temperature text changes.
                                location.outsideTemperature = "Unknown";
                            }
                        } else {
                            location.outsideTemperature = "Unknown";
                        }
                        String label = EcobeeWrap.labels[EcobeeWrap.labelIndex()];
                        // Remote sensors are parsed before prepare and before the thermostat joins
                        // the list; parseSensors may mark the thermostat disconnected, which the
                        // override alerts later check.
                        if (!item.isNull("remoteSensors")) {
                            parseSensors(item.getJSONArray("remoteSensors"), thermostat);
                        }
                        ArrayList<Thermostat2> thermostats = this.thermostats;
                        Thermostat2.prepare(thermostat);
                        thermostats.add(thermostat);
                        // Runtime alerts are checked per thermostat only when a threshold is set and
                        // the context is still held.
                        if (EcobeeWrap.runtimeAlertSeconds > 0 && contextRef.get() != null) {
                            checkRuntime(thermostat.extendedRuntime, thermostat.name, thermostat.identifier);
                        }
                    } catch (Exception e) {
                        crash.ErrorLogger.getInstance().record(e);
                        return "Error: " + e.getMessage();
                    }
                }
                // OK is reached only when every thermostat in the response parsed without
                // throwing.
                return "OK";
            }
            return "Error code: " + code + " status: " + response.message();
        } catch (SocketTimeoutException e) {
            return "Error: ecobee timeout";
        } catch (UnknownHostException e) {
            return "Error: Unknown host";
        } catch (SSLException e) {
            return "Error: SSL error";
        } catch (ConnectException e) {
            return "Error: Connection error";
        } catch (Exception e) {
            crash.ErrorLogger.getInstance().record(e);
            return "Error: " + e.getMessage();
        }
    }
}
