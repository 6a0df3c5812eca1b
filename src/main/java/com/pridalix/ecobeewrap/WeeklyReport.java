package com.pridalix.ecobeewrap;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.nikartm.button.FitButton;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.net.ssl.SSLException;

import errors.IdentityResponse;

import okhttp3.Request;
import okhttp3.Response;

import app.thermostat.ReportTask;
import app.thermostat.WeeklyShowMenuListener;
import app.thermostat.WeeklyToggleOnListener;
import app.thermostat.WeeklyToggleOffListener;
import app.thermostat.DatePickerClickListener;
import app.thermostat.Thermostat;
import app.thermostat.Thermostat2;
import app.thermostat.ReportChartBuilder;

/**
 * Shows a one-week usage report for one location. The selected day moves a day at a time, never
 * past the day the screen was opened, and the fetched JSON survives recreation gzipped in the
 * saved state.
 */
public class WeeklyReport extends AppCompatActivity {

    /**
     * Store the currently selected location
     */
    public String locationId = "";
    /**
     * A date object to hold 'today'
     */
    public Date today = null;
    /**
     * The root layout for the activity
     */
    public RelativeLayout rLayout = null;
    /**
     * JSON string of server response
     */
    public String usageData = "";
    /**
     * Calendar to keep track of the current selected date
     */
    public Calendar cal = null;
    /**
     * Picker
     */
    public DatePickerDialog datePicker;
    /**
     * a reference to the weekly report date selector button
     */
    public FitButton dateButton = null;
    //local reference to the filter series list
    public boolean[] filterSeries;
    /**
     * Builds, filters and saves the report chart
     */
    public ReportChartBuilder chartBuilder;
    /**
     * Report combined chart ui reference
     */
    public CombinedChart combinedChart;
    /**
     * Report pie chart ui reference
     */
    public PieChart pieChart;
    /**
     * State value for toggling combo/pie
     */
    public boolean showingPieChart = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (EcobeeWrap.themeIndex != -1)
            setTheme(EcobeeWrap.themeIndex);
        setContentView(R.layout.report_act);
        try {
            final Toolbar toolbar = findViewById(R.id.top_toolbar);
            setSupportActionBar(toolbar);
            // add back arrow to toolbar
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            crash.ErrorLogger.a().b(e);
        }

        rLayout = findViewById(R.id.report_act_layout);

        //get the currently selected location
        try {
            locationId = getIntent().getExtras().getString("locID");
        } catch (Exception e) {
            crash.ErrorLogger.a().b(e);
            locationId = null;
        }
        // finish() only schedules closing, so the rest of onCreate still runs with a missing
        // location.
        if ((locationId == null) || (locationId.equalsIgnoreCase(""))) {
            EcobeeWrap.showSnackbar(findViewById(R.id.main_content), "No valid location information!");
            finish();
        }

        //look up the selected location
        Thermostat thermostat = Thermostat.findByName(locationId);
        if (thermostat != null) {
            //change title bar
            getSupportActionBar().setTitle(thermostat.mode + " weekly");
        }

        //setup the date button
        dateButton = findViewById(R.id.b_choose_date);

        //setup calendars and date picker
        final Calendar c = Calendar.getInstance();

        AppCompatButton nextButton = findViewById(R.id.next_week);
        AppCompatButton previousButton = findViewById(R.id.previous_week);
        datePicker = new DatePickerDialog(this, new DatePickerClickListener(this, 2), c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DATE));
        // today is a Date snapshot while cal keeps changing, so today stays the fixed upper bound
        // that changeDay checks against.
        today = c.getTime();
        cal = c;
        dateButton.a(DateUtils.formatDateTime(this, today.getTime(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE));
        dateButton.setOnClickListener(new WeeklyShowMenuListener(this));
        nextButton.setOnClickListener(new WeeklyToggleOnListener(this));
        previousButton.setOnClickListener(new WeeklyToggleOffListener(this));
    }

    @Override
    public final void onRestoreInstanceState(Bundle in) {
        super.onRestoreInstanceState(in);

        // These keys must match the ones written in onSaveInstanceState; the intent extra read in
        // onCreate uses "locID", a different key.
        locationId = in.getString("locId");
        byte[] gz = in.getByteArray("dataset");
        if (gz != null) {
            try {

                //set the JSON dataset
                usageData = EcobeeWrap.gunzip(gz);
            } catch (IOException e) {
                crash.ErrorLogger.a().b(e);
                usageData = "";
            }
        } else
            usageData = "";

        today = (Date) in.getSerializable("today");
        cal = (Calendar) in.getSerializable("current");

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Empty data means nothing is loaded yet, either on first start or after a failed gunzip,
        // so fetch it; otherwise redraw from restored data without a network call.
        if (usageData.length() < 1) {
            new ReportTask(this, 6).execute(locationId, cal);
        } else {
            //recreate the button text
            FitButton button = findViewById(R.id.b_choose_date);
            button.a(DateUtils.formatDateTime(this, cal.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE));

            // Work on a clone so the selected date in this.cal is not shifted. The chart starts
            // six days earlier at midnight, e.g. a selected Wed 15th starts at Thu 9th 00:00:00.
            // Milliseconds are not cleared.
            Calendar cal = (Calendar) this.cal.clone();
            cal.add(Calendar.DATE, -6);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);

            //draw the chart
            loadChart(cal);
        }

    }

    @Override
    public final void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);

        //save the current report dataset
        try {
            // If gzip fails, "dataset" is not written, so restore falls back to empty data and
            // onResume fetches again.
            out.putByteArray("dataset", EcobeeWrap.gzip(usageData));
        } catch (IOException e) {
            crash.ErrorLogger.a().b(e);
        }
        out.putString("locId", locationId);
        out.putSerializable("today", today);
        out.putSerializable("current", cal);

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.report_menu, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Filtering needs bar data from loadChart, and the pie view has no filters, so that case
        // returns false.
        if (item.getItemId() == R.id.report_filter) {
            //only allow filtering if the chart is available
            if ((combinedChart != null) && (combinedChart.getBarData() != null)) {
                //if this is the pieChart view, then return nothing
                if (showingPieChart) {
                    EcobeeWrap.showSnackbar(findViewById(R.id.main_content), "No filters available");
                    return false;

                } else {
                    // get the current filter list and draw the dialog
                    ReportChartBuilder.showDataPicker(this, filterSeries, combinedChart);
                }
            }
            return true;
        } else if (item.getItemId() == R.id.report_save) {
            if (!EcobeeWrap.isPro) {
                //report is disabled for free users
                EcobeeWrap.showSnackbar(findViewById(R.id.main_content), "Only paid users can save reports!");

            } else {
                EcobeeWrap.showSnackbar(findViewById(R.id.main_content), "Saving report...");

                if (chartBuilder == null) {
                    EcobeeWrap.showSnackbar(findViewById(R.id.main_content), "Cannot save report!");

                } else {
                    //now save it
                    chartBuilder.saveReport(this);
                }
            }
            return true;
        } else if (item.getItemId() == R.id.report_pie) {

            // The toggle does nothing until loadChart has set both charts.
            if (combinedChart == null)
                return true;

            //swap visibility and lock in state
            showingPieChart = !showingPieChart;
            if (showingPieChart) {
                combinedChart.setVisibility(View.INVISIBLE);
                pieChart.setVisibility(View.VISIBLE);
            } else {
                combinedChart.setVisibility(View.VISIBLE);
                pieChart.setVisibility(View.INVISIBLE);
            }
        }

        return super.onOptionsItemSelected(item);
    }


    public final void loadChart(Calendar c) {
        // With no data the whole report layout is hidden instead of drawing an empty chart.
        if (usageData.length() < 1) {
            EcobeeWrap.showSnackbar(findViewById(R.id.main_content), "Bad usage data!");
            rLayout.setVisibility(View.INVISIBLE);
            return;
        }

        //runtime reports require a different dateformat
        final SimpleDateFormat rrDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        combinedChart = findViewById(R.id.combinedChart);
        pieChart = findViewById(R.id.pieChart);

        //grab the current selected location
        Thermostat t = Thermostat.findByName(locationId);

        //create the chart
        chartBuilder = new ReportChartBuilder(this, combinedChart, pieChart);
        chartBuilder.renderChart(" weekly ", c.getTime(), Collections.singletonList(usageData), t);

        //determine how many data sets exists in the chart and initialize filter boolean array
        if (combinedChart.getBarData() != null) {
            // One visibility flag per series, all shown at first; the array is three longer than
            // the bar data set count.
            filterSeries = new boolean[combinedChart.getBarData().getDataSetCount() + 3];
            Arrays.fill(filterSeries, true);
        }
    }

    /**
     * gets the report data from ecobee server
     *
     * @param c - the current report date calendar object
     * @return String containing the response from the server
     */
    public static String fetchRuntimeReport(Calendar c, Thermostat t) {
        // The passed Calendar is changed: on return it sits on the week's Sunday at 00:00:00. This
        // method never throws. It returns the JSON on HTTP 200, otherwise a text starting with
        // "Connection error" or "General error", which callers must tell apart from JSON.
        try {

            //runtime reports require a different dateformat
            final SimpleDateFormat rrDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Both dates are formatted in the Calendar's own zone.
            rrDateFormat.setTimeZone(c.getTimeZone());

            //calculate the last saturday from the current week
            c.set(Calendar.HOUR_OF_DAY, 23);
            c.set(Calendar.MINUTE, 59);
            c.set(Calendar.SECOND, 59);
            // The end is taken before moving to Sunday because both steps move the same Calendar
            // within its week. With a Sunday-first week, Wed 15th gives end Sat 18th and start Sun
            // 12th.
            c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

            String endDate = rrDateFormat.format(c.getTime());

            //calculate the first sunday from the current week
            c.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);

            String startDate = rrDateFormat.format(c.getTime());

            //build the runtime report call
            final String address = EcobeeWrap.apiBaseUrl + "/1/runtimeReport?format=json&body=";
            final String request = "{\"startDate\": \"" + startDate + "\", " +
                    "\"endDate\": \"" + endDate + "\"," +
                    //start interval at 0 and end at 287
                    "\"startInterval\": 0," +
                    "\"endInterval\": 287, " +
                    "\"columns\":\"outdoorTemp,zoneAveTemp,auxHeat1,compCool1,compHeat1,auxHeat2,compHeat2,fan,wind\", " +
                    "\"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"";

            //join the identifiers of all thermostats at this location
            String items = "";
            // Builds a comma-separated list of identifiers with no leading comma. An empty sensor
            // list leaves selectionMatch empty.
            for (int i = 0; i < t.sensors.size(); i++) {
                if (items.equals("")) {
                    items += ((Thermostat2) t.sensors.get(i)).identifier;
                } else {
                    items += "," + ((Thermostat2) t.sensors.get(i)).identifier;
                }

            }

            final String rContent = request + items + "\"}}";
            // The whole JSON body goes in the query string, so it must be URL-encoded.
            String url = address + URLEncoder.encode(rContent, "utf-8");

            //fire request and parse result
            Request post = EcobeeWrap.buildGetRequest(url);
            Response response = FirebasePerfOkHttpClient.execute(EcobeeWrap.httpClient.newCall(post));
            String json = response.body().string();
            final int resCode = response.code();

            // Any status other than 200 returns an error text instead of the body.
            if (resCode == HttpURLConnection.HTTP_OK) {
                return json;
            } else {

                return "Connection error " + response.message();
            }
        } catch (ConnectException | SocketTimeoutException | UnknownHostException | SSLException e) {
            crash.ErrorLogger.a().b(e);
            return "Connection error";

        } catch (Exception e) {
            crash.ErrorLogger.a().b(e);
            return "General error";
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //result of the sign-in flow
        if (requestCode == 6293) {
            IdentityResponse.fromResultIntent(data);
            // Successfully signed in
            if (resultCode == RESULT_OK) {

                EcobeeWrap.showSnackbar(findViewById(R.id.main_content), "Saving report...");
                //now save it
                chartBuilder.saveReport(this);

            }
        }
    }

    /**
     * Moves the selected day by one. A forward step is refused if it would pass today. Because
     * today and cal start with the same time of day, stepping onto today itself is allowed. The
     * button, picker and data are then refreshed.
     */
    public static void changeDay(WeeklyReport report, boolean isNext) {
        if (isNext) {

            //check to see if the next day is after today
            Calendar chkDate = (Calendar) report.cal.clone();
            chkDate.add(Calendar.DATE, 1);

            if (chkDate.getTime().after(report.today)) {
                EcobeeWrap.showSnackbar(report.findViewById(R.id.main_content), "Cannot set a future date!");
                return;

            }
            report.cal.add(Calendar.DATE, 1);
        } else
            report.cal.add(Calendar.DATE, -1);

        report.dateButton.a(DateUtils.formatDateTime(report, report.cal.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE));
        report.datePicker.updateDate(report.cal.get(Calendar.YEAR), report.cal.get(Calendar.MONTH),
                report.cal.get(Calendar.DATE));

        new ReportTask(report, 6).execute(report.locationId, report.cal);

    }
}
