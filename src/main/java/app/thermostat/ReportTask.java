/*
 * Fetches and uploads thermostat data off the main thread, with kind choosing the job: 0 an
 * EnergyIQ month report, 1 monthly, 5 daily, any other value weekly, 4 a sensor runtime report, 2
 * a resume-program call and 3 a schedule upload. doInBackground returns a status or report string.
 * onPostExecute casts target to the matching screen and either shows an error snackbar or writes
 * the data to reportsFile and redraws. onPreExecute shows a loading snackbar and the progress view
 * for kinds 0, 1, 4, 5 and 6. The object field carries state from the background step to
 * onPostExecute.
 */
package app.thermostat;

import android.view.View;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.pridalix.ecobeewrap.DayPagerAdapter;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.EnergyIQReport;
import com.pridalix.ecobeewrap.MainActivity;
import com.pridalix.ecobeewrap.MonthlyReport;
import com.pridalix.ecobeewrap.R;
import com.pridalix.ecobeewrap.ScheduleActivity;
import com.pridalix.ecobeewrap.SensorReport;
import com.pridalix.ecobeewrap.UsageReport;
import com.pridalix.ecobeewrap.WeeklyReport;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import org.json.JSONObject;

import app.core.AsyncRequest;

public final class ReportTask extends AsyncRequest {

    /**
     * Is the screen or adapter the result goes to, cast by kind; for kind 2 it is instead the
     * label string used in error messages.
     */
    public final Object target;
    /**
     * Kind 2 holds a weak reference to MainActivity and kind 3 the Thermostat2 whose schedule is
     * uploaded; the report kinds hold a copy of the requested Calendar, stored by doInBackground
     * for onPostExecute to pass on to the screen.
     */
    public Object object;
    public final int kind;


    /**
     * Builds a resume-program task whose type string prefixes the logged and shown errors.
     */
    public ReportTask (MainActivity a, String  type) {
        super(3);
        this.kind = 2;
        this.object =                new WeakReference<>(a);
        this.target = type;
    }




    /**
     * Builds a schedule-upload task; the adapter, which may be null, is refreshed after a
     * successful save.
     */
    public ReportTask  (Thermostat2 t, DayPagerAdapter d) {
        super(3);
        this.kind = 3;
        this.object = t;
        this.target = d;
    }




    /**
     * Builds a report task for the given screen. kind must match the activity's class, since each
     * later step casts target by kind, and object stays null until doInBackground runs.
     */
    public ReportTask  (androidx.appcompat.app.AppCompatActivity activity, int kind) {
        super(3);
        this.kind = kind;
        this.target = activity;
    }


    @Override
    public Object doInBackground (Object... param) {

            switch(kind) {
                // The report kinds expect param[0] to be the thermostat name and param[1] the
                // date; kind 4 instead reads param[1] as the date and param[2] as the selection
                // match.
                case 0: return getEnergyIQData((String)param[0], (Calendar)param[1]);
                case 1: return getMonthlyData((String)param[0], (Calendar)param[1]);
                case 2: return doResumeProgram((String[])param);
                case 3: return doScheduleUpload((String[])param);
                case 4: return fetchSensorReport((Object[])param);
                case 5: return getDailyData((String)param[0], (Calendar)param[1]);
                default: return getWeeklyData((String)param[0], (Calendar)param[1]);

        }
    }


    @Override
    public void onPostExecute (Object result) {
    switch(kind) {
        case 4: {

            String res = (String) result;
            SensorReport chart = (SensorReport) target;

            chart.chartLayout.setVisibility (View.INVISIBLE);
            // fetchSensorReport returns "OK", the HTTP status message, or "" after an exception;
            // anything but "OK" is appended to the snackbar text.
            if (!res.equals("OK")) {
                EcobeeWrap.showSnackbar(chart.findViewById(R.id.content_report), "Could not get usage data! " + res);
             } else {
                // The background step already stored the response in usageData, so that is what
                // gets written.
                EcobeeWrap.writeFile(chart.getApplicationContext(), chart.usageData, EcobeeWrap.reportsFile);
                chart.drawChart();
             }
            }break;

        case 0:     {
            String res = (String) result;
            EnergyIQReport b = (EnergyIQReport) target;

            // Only this kind checks for "error!"; every failure text of getEnergyIQData contains
            // it, e.g. "Location error!" or "Connection error! Not Found".
            if (res.contains("error!")) {
                EcobeeWrap.showSnackbar(b.findViewById(R.id.eiqSnackAnchor), "Could not get usage data! " + res);
                b.loadingSpinner.setVisibility(View.INVISIBLE);
            } else {
                // On success the raw response overwrites reportsFile before the report is drawn
                // from it.
                EcobeeWrap.writeFile(b.getApplicationContext(), res, EcobeeWrap.reportsFile);
                b.dataset = res;
                b.populateReport();
            }
        }
        break;
        case 1:     {
            String res = (String) result;
            MonthlyReport b = (MonthlyReport) target;
            b.chartContainer.setVisibility (View.INVISIBLE);

            // Any response containing "error" counts as failure, including "Location error" for an
            // unknown thermostat name.
            if (res.contains("error")) {
                EcobeeWrap.showSnackbar(b.findViewById(R.id.content_report), "Could not get usage data! " + res);
            } else {
                EcobeeWrap.writeFile(b.getApplicationContext(), res, EcobeeWrap.reportsFile);
                b.dataset = res;
                // object is the Calendar copy made in getMonthlyData, so the report is drawn for
                // the requested month.
                b.renderReport((Calendar)object);
            }
        }
        break;
        case 5:     {
            String res = (String) result;
            UsageReport b = (UsageReport) target;
            b.contentLayout.setVisibility (View.INVISIBLE);

            if (res.contains("error")) {
                EcobeeWrap.showSnackbar(b.findViewById(R.id.content_report), "Could not get usage data! " + res);
            } else {
                EcobeeWrap.writeFile(b.getApplicationContext(), res, EcobeeWrap.reportsFile);
                b.usageData = res;
                b.showReport();
            }
        }
        break;
        default:     {
                        String res = (String) result;
                        WeeklyReport b = (WeeklyReport) target;
                        b.rLayout.setVisibility(View.INVISIBLE);

                        if (res.contains("error")) {
                            EcobeeWrap.showSnackbar(b.findViewById(R.id.content_report), "Could not get usage data! " + res);
                        } else {
                            EcobeeWrap.writeFile(b.getApplicationContext(), res, EcobeeWrap.reportsFile);
                            b.usageData = res;
                            // object is the date copy made by getWeeklyData.
                            b.loadChart((Calendar)object);
                        }
                    }
        break;
        case 3:  {
            String status = (String) result;
                        // doScheduleUpload returns "OK" or a text starting with "Failed", and a
                        // failure text is shown as it is.
                        if (!status.equals("OK")) {
            EcobeeWrap.showSnackbar(ScheduleActivity.coordinatorLayout, status);
            } else {

            EcobeeWrap.showSnackbar(ScheduleActivity.coordinatorLayout, "Schedule saved successfully");
                                    DayPagerAdapter adapter = (DayPagerAdapter) target;
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                        }
           }break;
        case 2: {
            String status = (String) result;
            Reference<MainActivity> restarter = (WeakReference<MainActivity>)object;
            // doResumeProgram returns null after an exception.
            if (status == null) {
                status = "General error";
            }
            // The activity may have been collected while the request was running
            MainActivity activity = restarter.get();
            if (activity == null) {
                break;
            }
            if (!status.equals("OK")) {
               activity.showActionSnackbar((String)target + ": resume program failed with error " + status);
            } else {
                // On success the main activity refreshes its data.
                activity.startRefreshTask(false);
            }
        }
            break;

        }
    }

        @Override
        public void onPreExecute() {
            switch(kind) {
                case 0: {
                            EnergyIQReport b = (EnergyIQReport)target;
                            EcobeeWrap.showSnackbar(b.findViewById(R.id.eiqSnackAnchor), "Loading data...");
                            b.loadingSpinner.setVisibility (View.VISIBLE);
                } break;
                case 1: {
                MonthlyReport b = (MonthlyReport)target;
                EcobeeWrap.showSnackbar(b.findViewById(R.id.content_report), "Loading data...");

                // The chart can still be null before the first load, so it is cleared only when
                // present.
                if (b.combinedChart != null) {
                b.combinedChart.clear();
                }
                b.chartContainer.setVisibility(View.VISIBLE);
            } break;
                case 5: {
                UsageReport b = (UsageReport)target;
                EcobeeWrap.showSnackbar(b.findViewById(R.id.content_report), "Loading data...");

                if (b.barChart != null) {
                    b.barChart.clear();
                }
                b.contentLayout.setVisibility(View.VISIBLE);
            } break;
                // Weekly loads arrive as kind 6; kinds 2, 3 and any other value get no loading UI
                // here.
                case 6: {


                WeeklyReport b = (WeeklyReport)target;
                EcobeeWrap.showSnackbar(b.findViewById(R.id.content_report), "Loading data...");
                    if (b.combinedChart != null) {
                        b.combinedChart.clear();
                    }
                b.rLayout.setVisibility(View.VISIBLE);
            }  break;
                case 4:  {
                        SensorReport c= (SensorReport)target;
                        EcobeeWrap.showSnackbar(c.findViewById(R.id.content_report), "Loading data...");

                        if (c.chart != null) {
                            c.chart.clear();
                        }
                        c.chartLayout.setVisibility(View.VISIBLE);



                }
            }
        }


    private String doResumeProgram(String[] params) {
        // An empty argument list fails at once without a request; otherwise params[0] goes into
        // the selection as the thermostat match.
        if (params.length < 1) {
            return "Failed";
        }
        String urlParameters = "{\"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"" + params[0] + "\"}," +
                "\"functions\":[{\"type\":\"resumeProgram\"}]}";
        try {
            final okhttp3.RequestBody body = RequestBodies.jsonBody(urlParameters);
            okhttp3.Response response = FirebasePerfOkHttpClient.execute(EcobeeWrap.httpClient.newCall(
                    EcobeeWrap.buildPostRequest(EcobeeWrap.apiBaseUrl +
                    "/1/thermostat?format=json", body)));
            String fetchedStr = response.body().string();
            if (response.code() != HttpURLConnection.HTTP_OK) {
                // Replies mentioning "expired" are not logged, but they still return a failure.
                if (!fetchedStr.contains("expired")) {
                    crash.ErrorLogger.a().b(new Throwable(((String) target) + ": resume program failed: " + fetchedStr));
                }
                return "Failed " + response.message();
            }
            return "OK";
        }
        catch (Exception e) {
            crash.ErrorLogger.a().b(e);
            // onPostExecute turns this null result into "General error".
            return null;
        }
    }

    private String getEnergyIQData (String id, Calendar date) {
        // This copy, not the caller's Calendar, is moved below to day 1 and then to the month's
        // last day, and object ends up holding it.
        Calendar c = (Calendar)date.clone();
        object = c;
        // The name is looked up among the known locations, and -1 means no match.
        int locationIndex = Thermostat.indexOfName(id);
        if (locationIndex == -1) {
            return "Location error!";
        }

        Thermostat th = EcobeeWrap.locations.get(locationIndex);

        int index = EnergyIQReport.NO_SELECTION;
        String response;
        // This request uses its own client, with 120-second connect and read timeouts, instead of
        // the shared EcobeeWrap.httpClient.
        okhttp3.OkHttpClient.Builder b = new okhttp3.OkHttpClient.Builder();
        b.readTimeout(120, TimeUnit.SECONDS);
        b.connectTimeout(120, TimeUnit.SECONDS);
        okhttp3.OkHttpClient httpClient2 = new okhttp3.OkHttpClient(b);
        try {

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Formatting in the Calendar's own zone keeps the printed day equal to the Calendar's
            // day.
            df.setTimeZone(c.getTimeZone());
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            String startDate = df.format((c.getTime()));

            // The end is the last day of the same month; e.g. any day in April gives a start of
            // 04-01 and an end of 04-30 in yyyy-MM-dd.
            c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            String endDate = df.format(c.getTime());
            String urlParameters = "{\"startDate\": \"" + startDate + "\"," +
                    "\"endDate\": \"" + endDate + "\"," +
                    "\"includeAlerts\":true, " +
                    "\"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"";

            // Joins the sensor identifiers with commas, e.g. a, b and c become "a,b,c"; with no
            // sensors the selection match stays empty.
            String sensors = "";
            for (int s = 0; s < th.sensors.size(); s++) {
                if (sensors.equals("")) {
                    sensors += th.sensors.get(s).identifier;
                }
                else {
                    sensors += "," + th.sensors.get(s).identifier;
                }
            }

            String fullUrl = EcobeeWrap.apiBaseUrl + "/1/energyIqReport?format=json&body=";
            urlParameters += sensors + "\"}}";

            // The whole JSON body travels URL-encoded in the body query parameter of a GET.
            okhttp3.Request req = EcobeeWrap.buildGetRequest(fullUrl + URLEncoder.encode(urlParameters, "utf-8"));
            okhttp3.Response resp = FirebasePerfOkHttpClient.execute(httpClient2.newCall(req));
            response = resp.body().string();
            // On a non-200 code the body is dropped and the status message is returned inside an
            // error text.
            if (resp.code() != HttpURLConnection.HTTP_OK) {
                response = "Connection error! " + resp.message();
            }
        }
        catch (ConnectException | SocketTimeoutException | UnknownHostException | SSLException e) {
            crash.ErrorLogger.a().b(e);
            response = "Connection error!";
        }
        catch (Exception e) {
            crash.ErrorLogger.a().b(e);
            response = "General error!";
        }

        return  response;

    }

    private String getWeeklyData (String id, Calendar date) {
        // The copy is kept in object for onPostExecute and also passed to the fetch, so the
        // caller's Calendar is never changed.
        object = date.clone();
        int locationIndex = Thermostat.indexOfName(id);
        if (locationIndex == -1) {
            return "Location error";
        }

        Thermostat t = EcobeeWrap.locations.get(locationIndex);


        String response = WeeklyReport.fetchRuntimeReport((Calendar)object, t);

        return response;
    }

    private String getMonthlyData (String id, Calendar date) {
        object = date.clone();
        int locationIndex = Thermostat.indexOfName(id);
        if (locationIndex == -1) {
            return "Location error";
        }
        Thermostat t = EcobeeWrap.locations.get(locationIndex);

        // Whatever fetchMonthlyReport returns is passed on unchanged, and onPostExecute decides
        // success by looking for "error" in it.
        String response = MonthlyReport.fetchMonthlyReport((Calendar)object, t);
        return response;

    }

    private Object fetchSensorReport (Object[] params) {
        String status;
        object = ((Calendar)params[1]).clone();

        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            df.setTimeZone(((Calendar)object).getTimeZone());
            ((Calendar)object).set(Calendar.HOUR_OF_DAY, 0);
            ((Calendar)object).set(Calendar.MINUTE, 0);
            ((Calendar)object).set(Calendar.SECOND, 0);
            // Only the time changes between start and end, so both dates print the same yyyy-MM-dd
            // day.
            String startDate = df.format((((Calendar)object).getTime()));
            ((Calendar)object).set(Calendar.HOUR_OF_DAY, 23);
            ((Calendar)object).set(Calendar.MINUTE, 59);
            ((Calendar)object).set(Calendar.SECOND, 59);
            String endDate = df.format(((Calendar)object).getTime());

            String fullUrl = EcobeeWrap.apiBaseUrl + "/1/runtimeReport?format=json&body=";
            // Asks for outdoor and zone humidity with sensor data, over intervals 0 through 287 of
            // that day, for the thermostat matched by params[2].
            String urlParameters = "{\"startDate\": \"" + startDate + "\", " +
                    "\"endDate\": \"" + endDate + "\", " +
                    "\"includeSensors\": \"true\"," +
                    "\"startInterval\": 0," +
                    "\"endInterval\": 287," +
                    " \"columns\":\"outdoorHumidity,zoneHumidity\"," +
                    " \"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"" + params[2] + "\"}}";

            okhttp3.Request req = EcobeeWrap.buildGetRequest(fullUrl +
                    URLEncoder.encode(urlParameters, "utf-8"));
            okhttp3.Response resp = FirebasePerfOkHttpClient.execute(EcobeeWrap.httpClient.newCall(req));
            String res = resp.body().string();
            // On success the body goes straight into the screen's usageData from this background
            // thread, and only "OK" is returned.
            if (resp.code() == HttpURLConnection.HTTP_OK) {
                ((SensorReport)target).usageData = res;
                status = "OK";
            } else
            {
                status = resp.message();
            }
        }
        catch (Exception e)
        {
            crash.ErrorLogger.a().b(e);
            // An exception gives an empty status, so the snackbar shows only its fixed text.
            status = "";
        }

    return status;
    }

    private Object getDailyData  (String id, Calendar date) {

        object = date.clone();
        int locationIndex = Thermostat.indexOfName(id);
        if (locationIndex == -1) {
            return "Location error";
        }

        Thermostat t = EcobeeWrap.locations.get(locationIndex);

        // The result is whatever fetchUsageReport returns for the copied date; onPostExecute keeps
        // it unless it contains "error".
        return UsageReport.fetchUsageReport((Calendar)object, t);
    }

    private String doScheduleUpload (String[] params) {
        // object is the Thermostat2 given to the two-argument constructor, and its settingsJson is
        // sent as the program.
        Thermostat2 thermostat = (Thermostat2) object;
        try {
            // Builds
            // {"thermostat":{"program":settingsJson},"selection":{"selectionType":"thermostats","selectionMatch":identifier}}.
            JSONObject schedParams = new JSONObject();
            schedParams.put("selectionType", "thermostats");
            schedParams.put("selectionMatch", thermostat.identifier);
            JSONObject thermSettings = new JSONObject();
            JSONObject programSettings = new JSONObject();
            programSettings.put("program", thermostat.settingsJson);
            thermSettings.put("thermostat", programSettings);
            thermSettings.put("selection", schedParams);
            final okhttp3.RequestBody body = RequestBodies.jsonBody(thermSettings.toString());
            okhttp3.Response response = FirebasePerfOkHttpClient.execute(EcobeeWrap.httpClient.newCall(
                    EcobeeWrap.buildPostRequest(EcobeeWrap.apiBaseUrl +
                            "/1/thermostat?format=json",
                    body)));
            String fetchedStr = response.body().string();
            if (response.code() != HttpURLConnection.HTTP_OK) {
                crash.ErrorLogger.a().b(new Throwable("Schedule save failed: " + fetchedStr + "JSON used: " + thermSettings));
                return "Failed " + response.message();
            }
        }
        catch (Exception e)
        {
            crash.ErrorLogger.a().b(e);
            // Any exception gives a fixed failure text, which onPostExecute shows in the snackbar.
            return "Failed: Unknown error";
        }
        return "OK";
    }




}
