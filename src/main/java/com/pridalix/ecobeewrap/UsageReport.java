/*
 * onCreate builds the screen and sets today and currentDate. onResume then either starts
 * ReportTask(this, 5) for currentDate or, after recreation, redraws the restored usageData through
 * showReport. changeDay moves currentDate by one day and starts a new load; fetchUsageReport
 * performs the HTTP request for one day. usageData, today and currentDate survive recreation
 * through onSaveInstanceState and onRestoreInstanceState.
 */
package com.pridalix.ecobeewrap;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.nikartm.button.FitButton;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import javax.net.ssl.SSLException;

import app.thermostat.DatePickerClickListener;
import app.thermostat.ReportChartBuilder;
import app.thermostat.ReportTask;
import app.thermostat.Thermostat;
import app.thermostat.Thermostat2;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The daily usage report (extra "locID"): one day's runtime of every thermostat of the location,
 * in hourly bars with the inside and outside temperature lines. Prev/next step one day, the date
 * button picks a day; days after today are refused.
 */
public class UsageReport extends AppCompatActivity {
    public String locationId = "";
    /**
     * The upper bound for any chosen day. It is fixed when the screen is first created and
     * restored afterwards, so it does not advance while the screen stays open.
     */
    public Date today = null;
    /**
     * The shown day. changeDay moves this same object in place, and it starts as the Calendar that
     * produced today, with the same time of day.
     */
    public Calendar currentDate = null;
    public FitButton dateButton = null;
    /**
     * Built once in onCreate; changeDay and onResume keep its date in step with currentDate.
     */
    public DatePickerDialog datePicker;
    public View contentLayout = null;
    public CombinedChart barChart = null;
    /**
     * Recreated on every showReport.
     */
    public ReportChartBuilder chartBuilder;
    /** The runtime report of currentDate, kept gzipped across recreation. */
    public String usageData = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (EcobeeWrap.themeIndex != -1)
            setTheme(EcobeeWrap.themeIndex);
        setContentView(R.layout.activity_usage_report);
        try {
            Toolbar toolbar = findViewById(R.id.usageToolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            crash.ErrorLogger.a().b(e);
        }
        contentLayout = findViewById(R.id.content_report);
        barChart = findViewById(R.id.usageChart);

        try {
            // Without extras, getExtras() returns null and the call throws, which counts as no
            // location.
            locationId = getIntent().getExtras().getString("locID");
        } catch (Exception e) {
            locationId = null;
        }
        if (locationId == null || locationId.equals("")) {
            EcobeeWrap.showSnackbar(findViewById(R.id.weather_report_layout), "No valid location information!");
            finish();
            return;
        }
        // The location's mode text titles the screen; an unknown location keeps the default title.
        Thermostat location = Thermostat.findByName(locationId);
        if (location != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(location.mode + " daily");
        }

        Calendar c = Calendar.getInstance();
        // today is a Date snapshot, while currentDate is c itself, so later changes to currentDate
        // leave today unchanged.
        today = c.getTime();
        currentDate = c;
        // DatePickerDialog takes a 0-based month, the same as Calendar.MONTH, so no conversion is
        // needed.
        datePicker = new DatePickerDialog(this, new DatePickerClickListener(this, 1),
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dateButton = findViewById(R.id.usageDateButton);
        dateButton.setLabel(DateUtils.formatDateTime(this, today.getTime(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE));
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker.show();
            }
        });
        findViewById(R.id.usagePrevButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDay(UsageReport.this, false);
            }
        });
        findViewById(R.id.usageNextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDay(UsageReport.this, true);
            }
        });
    }

    @Override
    public final void onRestoreInstanceState(Bundle in) {
        super.onRestoreInstanceState(in);
        // Runs after onCreate and before onResume, so the restored values replace the fresh ones
        // before onResume chooses between redrawing and fetching. A missing or unreadable dataset
        // becomes "", which makes onResume fetch again.
        byte[] gz = in.getByteArray("dataset");
        try {
            usageData = gz == null ? "" : EcobeeWrap.gunzip(gz);
        } catch (IOException e) {
            crash.ErrorLogger.a().b(e);
            usageData = "";
        }
        // The restored today keeps the original bound instead of the time of recreation.
        today = (Date) in.getSerializable("today");
        currentDate = (Calendar) in.getSerializable("current");
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (locationId == null || locationId.equals("")) {
            return;
        }
        // Without data (first start or nothing restored) the day is fetched; otherwise the
        // restored data is drawn again.
        if (usageData.length() < 1) {
            new ReportTask(this, 5).execute(locationId, currentDate);
        } else {
            // onCreate set the picker and button to today, so after recreation both are reset to
            // the restored day before drawing.
            dateButton.setLabel(DateUtils.formatDateTime(this, currentDate.getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE));
            datePicker.updateDate(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
                    currentDate.get(Calendar.DAY_OF_MONTH));
            showReport();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        try {
            // The JSON is stored gzipped so the saved state stays smaller. If gzip fails the key
            // is absent, and the restore falls back to "" and a new fetch.
            out.putByteArray("dataset", EcobeeWrap.gzip(usageData));
        } catch (IOException e) {
            crash.ErrorLogger.a().b(e);
        }
        out.putSerializable("today", today);
        out.putSerializable("current", currentDate);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Draws usageData for currentDate.
     */
    public final void showReport() {
        // Empty data, from a failed or missing load, hides the content instead of drawing an empty
        // chart.
        if (usageData.length() < 1) {
            EcobeeWrap.showSnackbar(findViewById(R.id.content_report), "Bad usage data!");
            contentLayout.setVisibility(View.INVISIBLE);
            return;
        }
        chartBuilder = new ReportChartBuilder(this, barChart, null);
        // usageData goes in as a one-element list, with currentDate's time and the location found
        // by locationId.
        chartBuilder.renderChart(" daily ", currentDate.getTime(), Collections.singletonList(usageData),
                Thermostat.findByName(locationId));
    }

    /**
     * Moves the report one day forward or back; a day after today is refused.
     */
    public static void changeDay(UsageReport report, boolean next) {
        if (next) {
            // The check runs on a clone, so a refused step leaves currentDate untouched. On first
            // start currentDate equals today, so one more day lands after today and is refused.
            // From yesterday the step lands on the same instant as today, which is not after it,
            // so it passes.
            Calendar check = (Calendar) report.currentDate.clone();
            check.add(Calendar.DATE, 1);
            if (check.getTime().after(report.today)) {
                EcobeeWrap.showSnackbar(report.findViewById(R.id.weather_report_layout), "Cannot set a future date!");
                return;
            }
            report.currentDate.add(Calendar.DATE, 1);
        } else {
            // Going back has no lower bound.
            report.currentDate.add(Calendar.DATE, -1);
        }
        report.dateButton.setLabel(DateUtils.formatDateTime(report, report.currentDate.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE));
        report.datePicker.updateDate(report.currentDate.get(Calendar.YEAR), report.currentDate.get(Calendar.MONTH),
                report.currentDate.get(Calendar.DAY_OF_MONTH));
        // Every accepted step starts a new load for the moved day.
        new ReportTask(report, 5).execute(report.locationId, report.currentDate);
    }

    /**
     * The runtime report of one day for every thermostat of the location: the day's 288
     * five-minute rows plus the first row of the next day, which closes the last hour. Never
     * throws: returns the JSON on HTTP 200, otherwise a text containing "error".
     */
    public static String fetchUsageReport(Calendar day, Thermostat location) {
        try {
            // Locale.US keeps the date digits ASCII whatever the device locale; the end date is
            // always the day after the start date.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar c = (Calendar) day.clone();
            String startDate = format.format(c.getTime());
            c.add(Calendar.DATE, 1);
            String endDate = format.format(c.getTime());

            String items = "";
            // Identifiers are joined with commas: one sensor gives "a" and two give "a,b". A
            // location without sensors sends an empty selectionMatch.
            for (Thermostat2 thermostat : location.sensors) {
                items += items.equals("") ? thermostat.identifier : "," + thermostat.identifier;
            }
            String body = "{\"startDate\": \"" + startDate + "\", " +
                    "\"endDate\": \"" + endDate + "\"," +
                    "\"startInterval\": 0," +
                    "\"endInterval\": 0, " +
                    "\"columns\":\"outdoorTemp,zoneAveTemp,auxHeat1,compCool1,compHeat1,auxHeat2,compHeat2,fan,wind\", " +
                    "\"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"" + items + "\"}}";
            // The JSON body travels URL-encoded in the query string of a GET request.
            String url = EcobeeWrap.apiBaseUrl + "/1/runtimeReport?format=json&body=" + URLEncoder.encode(body, "utf-8");

            Request request = EcobeeWrap.buildGetRequest(url);
            Response response = FirebasePerfOkHttpClient.execute(EcobeeWrap.httpClient.newCall(request));
            // The body is read before the status check, so an error response's body is consumed
            // too, but only its status message is returned.
            String json = response.body().string();
            if (response.code() == HttpURLConnection.HTTP_OK) {
                return json;
            }
            return "Connection error " + response.message();
        } catch (ConnectException | SocketTimeoutException | UnknownHostException | SSLException e) {
            crash.ErrorLogger.a().b(e);
            return "Connection error";
        } catch (Exception e) {
            crash.ErrorLogger.a().b(e);
            return "General error";
        }
    }
}
