/*
 * Runs one of two jobs, chosen by the constructor. Kind 0, built from a Context held weakly, only
 * posts a PostedTask to the main thread. Kind 1, built from a ThermostatFragment, renames that
 * fragment's thermostat with a POST to the thermostat endpoint and reports the outcome in
 * onPostExecute. The static draw methods are separate helpers: each clears the given chart, picks
 * a report date, fetches one report per known location, and renders and saves every fetch whose
 * text holds no "error".
 */
package app.thermostat;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.MonthlyReport;
import com.pridalix.ecobeewrap.UsageReport;
import com.pridalix.ecobeewrap.WeeklyReport;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import app.core.AsyncRequest;

public final class ReportChartTask extends AsyncRequest {

    /**
     * Holds a WeakReference to the Context for kind 0, or the ThermostatFragment itself for kind
     * 1; later steps cast it by kind.
     */
    public final Object ref;


    /**
     * Is 0 or 1, fixed by which constructor ran, and selects the branch in doInBackground and
     * onPostExecute.
     */
    public final int kind;


    public ReportChartTask (Context a) {
        super(3);
        this.kind = 0;
        this.ref =  new WeakReference<>(a);
    }

    public ReportChartTask (ThermostatFragment a) {
        super(3);
        this.kind = 1;
        this.ref =  a;
    }


    public static void drawWeeklyCharts (ReportChartTask task, final CombinedChart combinedChart) {
        combinedChart.clear();
        Calendar c = Calendar.getInstance();


            // The weekly report is asked for yesterday, the same day the daily charts use.
            c.add(Calendar.DATE, -1);
            // Iterates a copy, so changes to EcobeeWrap.locations during the network calls do not
            // disturb the loop.
            ArrayList<Thermostat> thermostats = new ArrayList<>(EcobeeWrap.locations);

            for (Thermostat t : thermostats) {
                String usageData = WeeklyReport.fetchRuntimeReport(c, t);

                // Any response text containing "error" skips that thermostat, so the chart only
                // receives the successful fetches.
                if (!usageData.contains("error")) {

                    // A new builder for each thermostat renders into the same chart, which was
                    // cleared only once at the top.
                    ReportChartBuilder chart = new ReportChartBuilder(null, combinedChart, null);
                    chart.renderChart(" weekly ", c.getTime(), Collections.singletonList(usageData), t);
                    chart.saveReport(null);
                }
            }
    }

    public static void drawMonthlyCharts (ReportChartTask task, final CombinedChart combinedChart) {
        combinedChart.clear();
        Calendar c = Calendar.getInstance();
        // Day 1 exists in every month, so one month back is always the previous month, e.g. 1
        // March gives 1 February.
        c.set (Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        ArrayList<Thermostat> thermostats = new ArrayList<>(EcobeeWrap.locations);

        for (Thermostat t : thermostats) {
            String response = MonthlyReport.fetchMonthlyReport(c, t);

            if (!response.contains("error")) {

                ReportChartBuilder chart = new ReportChartBuilder(null, combinedChart, null);
                chart.renderChart(" monthly ", c.getTime(), Collections.singletonList(response), t);
                chart.saveReport(null);
            }
        }
    }

    public static void drawDailyCharts (ReportChartTask task, final CombinedChart combinedChart) {
        combinedChart.clear();
        Calendar c = Calendar.getInstance();


        // Run on the 10th, this asks for the report of the 9th.
        c.add(Calendar.DATE, -1);
        ArrayList<Thermostat> thermostats = new ArrayList<>(EcobeeWrap.locations);

        for (Thermostat t : thermostats) {
            String response = UsageReport.fetchUsageReport(c, t);

            if (!response.contains("error")) {

                ReportChartBuilder chart = new ReportChartBuilder(null, combinedChart, null);
                chart.renderChart(" daily ", c.getTime(), Collections.singletonList(response), t);
                chart.saveReport(null);
            }
        }
    }


    @Override
    public Object doInBackground(Object... param) {

        switch (kind) {
            case 0: {
                // Kind 0 does no network work here; the posted task runs later on the main looper,
                // and the null result leaves onPostExecute with nothing to do, since that only
                // handles kind 1.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new PostedTask(this, 22));
                return null;
            }

            // Every kind other than 0 is the rename request, and param[0] must be the new name as
            // a String.
            default: {
                try {

                    String fullUrl = EcobeeWrap.apiBaseUrl + "/1/thermostat?format=json";
                    // param[0] is the new name, quoted as a JSON string. The identifier is inserted
                    // into the text unescaped.
                    String params = "{\"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"" +  ((ThermostatFragment)ref).thermData.identifier + "\"}," +
                            "\"thermostat\": {\"name\":" + org.json.JSONObject.quote((String) param[0]) + "}}";

                    final okhttp3.RequestBody body = RequestBodies.jsonBody(params);
                    okhttp3.Response response = FirebasePerfOkHttpClient.execute(EcobeeWrap.httpClient.newCall(
                            EcobeeWrap.buildPostRequest(fullUrl, body)));
                    String fetchedStr = response.body().string();
                    // A non-200 reply is logged together with the body that was sent, then
                    // returned as "Failed " plus the status message.
                    if (response.code() != HttpURLConnection.HTTP_OK) {
                        crash.ErrorLogger.a().b(new Throwable("Change name failed: " + fetchedStr + " sent:" + params));
                        return "Failed " + response.message();
                    }
                } catch (Exception e) {
                    // Any exception, including a failed cast of param[0], ends as a null result.
                    crash.ErrorLogger.a().b(e);
                    return null;
                }
                return "OK";
            }

        }
    }

    @Override
    public void onPostExecute(Object result) {
        switch (kind) {
            case 1: {
                String res = (String)result;
                ThermostatFragment fragment = (ThermostatFragment)ref;
                View view = fragment.getView();
                // A null result and a "Failed ..." text both go to the error branch.
                if (res != null && res.equals("OK")) {

                    // getView is null once the fragment's view is gone, and then no message is
                    // shown.
                    if (view != null) {
                        fragment.mainActivity.showMessage ("Name changed sucessfully");
                    }
                    Activity ma = fragment.mainActivity;
                    // The refresh starts only while the activity is alive and not finishing, and
                    // it starts even when the view is gone.
                    if (ma != null && !ma.isFinishing()) {
                        fragment.mainActivity.startRefreshTask(true);
                    }
                } else {
                    if (view != null) {
                        fragment.mainActivity.showActionSnackbar ("Error: Name was not changed!");
                    }
                }
            }
            break;
        }
    }


}
