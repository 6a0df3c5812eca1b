/*
 * Shows a month of thermostat runtime data for one location as a combined chart with an alternate
 * pie chart, and lets the user step between months, filter datasets and save the report. onCreate
 * reads the location ID, builds the month picker and sets current to now. onResume then either
 * starts a ReportTask for locId and current, or, when dataset already holds text, draws it
 * directly through renderReport and ReportChartBuilder. shiftMonth moves current by one month,
 * refuses months after today, and starts a new ReportTask. dataset, locId, today and current
 * survive recreation through onSaveInstanceState and onRestoreInstanceState, with dataset stored
 * gzipped.
 */
package com.pridalix.ecobeewrap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.nikartm.button.FitButton;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import api.ApiRequest;

import okhttp3.OkHttpClient;
import okhttp3.Response;

import app.thermostat.ReportTask;
import app.thermostat.Thermostat;
import app.thermostat.AdAndTaskListener;
import app.thermostat.MonthPickerClickListener;
import app.thermostat.MonthlyNextMonthListener;
import app.thermostat.MonthlyPrevMonthListener;
import app.thermostat.Thermostat2;
import app.thermostat.ReportChartBuilder;

public class MonthlyReport extends AppCompatActivity
{
    /**
     * Location key from the launching intent's locID extra; it is also passed to ReportTask and
     * Thermostat.findByName.
     */
    public String locId = "";
    /**
     * Snapshot of the moment the activity was created; shiftMonth refuses forward steps that land
     * after it.
     */
    public Date today = null;
    public CombinedChart combinedChart;
    public PieChart pieChart;
    public ReportChartBuilder reportBuilder;
    public RelativeLayout chartContainer = null;
    /**
     * One flag per chart dataset, used by the filter picker; it stays null until renderReport
     * finds bar data.
     */
    public boolean[] datasetVisibility;
    /**
     * Report text drawn by renderReport; an empty string means nothing is loaded, which makes
     * onResume start a fetch.
     */
    public String dataset = "";
    /**
     * Month being shown. onCreate assigns the same Calendar whose time became today, and
     * shiftMonth changes it in place.
     */
    public Calendar current = null;
    public H0.b_2 monthPicker;
    public FitButton monthButton = null;
    /**
     * True while the pie chart is visible in place of the combined chart; the filter menu item is
     * refused in that state.
     */
    public boolean pieShown = false;

    /**
     * Steps the shown month by one and starts a fresh ReportTask for it. Example: with today
     * 2024-03-20 10:00 and current 2024-02-20 10:00, a forward step gives 2024-03-20 10:00, which
     * is not after today, so it is accepted; a further forward step would give April and show the
     * snackbar instead.
     */
    public static void shiftMonth(MonthlyReport report, boolean forward)
    {
        if (forward)
        {
            Calendar next = (Calendar) report.current.clone();
            // The check works on a clone, so a refused step leaves current untouched.
            next.add(Calendar.MONTH, 1);
            if (next.getTime().after(report.today))
            {
                EcobeeWrap.showSnackbar(report.findViewById(R.id.main_layout), "Cannot set a future date!");
                return;
            }
            report.current.add(Calendar.MONTH, 1);
        } else
        {
            // Backward steps have no lower bound.
            report.current.add(Calendar.MONTH, -1);
        }
        // The month text, for example February 2024, goes to monthButton and the zero-based month
        // index (1 for February) goes to monthPicker before the task starts.
        report.monthButton.a(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(report.current.getTime()));
        report.monthPicker.c(report.current.get(Calendar.MONTH));
        ReportTask task = new ReportTask(report, 1);
        task.execute(report.locId, report.current);
    }

    /**
     * Fetches daily runtime summary data for the month that contains monthStart and returns the
     * raw response text. monthStart itself is moved to the first day of its month at 00:00:00, so
     * the caller's Calendar changes. Success returns the JSON body; failures return text starting
     * with Connection error, or the text General error, so callers must tell these apart from data
     * by content.
     */
    public static String fetchMonthlyReport(Calendar monthStart, Thermostat thermostat)
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        // Read and connect timeouts are both 120 seconds; running past either one ends in the
        // SocketTimeoutException branch.
        builder.readTimeout(120L, unit);
        builder.connectTimeout(120L, unit);
        OkHttpClient session = new OkHttpClient(builder);
        String result = "";
        try
        {
            // The date is formatted in monthStart's own time zone so that the first of the month
            // does not move to a neighbouring day; 2024-02-15 becomes startDate 2024-02-01.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            df.setTimeZone(monthStart.getTimeZone());
            monthStart.set(Calendar.DAY_OF_MONTH, 1);
            monthStart.set(Calendar.HOUR_OF_DAY, 0);
            monthStart.set(Calendar.MINUTE, 0);
            monthStart.set(Calendar.SECOND, 0);
            String start = df.format(monthStart.getTime());
            String url = EcobeeWrap.apiBaseUrl + "/1/summaryRuntimeReport?format=json" + "&body=";
            // The JSON is left open after selectionMatch; the identifier list, the closing quote
            // and the braces are appended in the request call below.
            String body = "{\"startDate\": \"" + start + "\",\"period\":\"daily\",\"includeSensors\":false, \"columns\":\"outdoorTemp,zoneAveTemp,auxHeat1,compCool1,compHeat1,auxHeat2,compHeat2,fan,wind\", \"selection\":{\"selectionType\":\"thermostats\",\"selectionMatch\":\"";
            String sensorIds = "";
            // Joins the identifiers of every entry in thermostat.sensors with commas and no
            // trailing comma: entries A and B give A,B, and an empty list gives an empty
            // selectionMatch.
            for (int i = 0; i < thermostat.sensors.size(); i++)
            {
                if (sensorIds.equals(""))
                    sensorIds = sensorIds + ((Thermostat2) thermostat.sensors.get(i)).identifier;
                else
                    sensorIds = sensorIds + "," + ((Thermostat2) thermostat.sensors.get(i)).identifier;
            }
            // The whole JSON is URL-encoded as UTF-8 and sent as the body query parameter of a GET
            // request; FirebasePerfOkHttpClient.execute runs the call synchronously under Firebase
            // performance monitoring.
            Response resp = FirebasePerfOkHttpClient.execute(session.newCall(
                    EcobeeWrap.buildGetRequest(url + URLEncoder.encode(body + sensorIds + "\"}}", "utf-8"))));
            String respBody = resp.body().string();
            // The body is read before the status check. On a non-200 status it is dropped, and
            // only resp.message() goes into the message.
            if (resp.code() == 200)
                result = respBody;
            else
                result = "Connection error " + resp.message();
        } catch (ConnectException ce)
        {
            // Refused connections, timeouts, unresolved hosts and TLS failures all map to the same
            // Connection error text; only the generic branch below gives General error.
            crash.ErrorLogger.a().b(ce);
            result = "Connection error";
        } catch (SocketTimeoutException ste)
        {
            crash.ErrorLogger.a().b(ste);
            result = "Connection error";
        } catch (UnknownHostException uhe)
        {
            crash.ErrorLogger.a().b(uhe);
            result = "Connection error";
        } catch (SSLException ssle)
        {
            crash.ErrorLogger.a().b(ssle);
            result = "Connection error";
        } catch (Exception e)
        {
            crash.ErrorLogger.a().b(e);
            result = "General error";
        }
        return result;
    }

    /**
     * For request code 6293 the returned data always goes to ApiRequest.handleResult, and the
     * report is saved only when the result is RESULT_OK.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 6293)
        {
            ApiRequest.handleResult(data);
            if (resultCode == Activity.RESULT_OK)
            {
                EcobeeWrap.showSnackbar(findViewById(R.id.main_layout), "Saving report...");
                reportBuilder.saveReport(this);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        int theme = EcobeeWrap.themeIndex;
        // -1 means no theme override, so the manifest theme stays.
        if (theme != -1)
            this.setTheme(theme);
        this.setContentView(R.layout.activity_monthly_report);
        try
        {
            // If this block throws, the activity runs without an action bar set up here, but the
            // screen still opens.
            Toolbar toolbar = this.findViewById(R.id.toolbar);
            this.setSupportActionBar(toolbar);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e)
        {
            crash.ErrorLogger.a().b(e);
        }
        this.chartContainer = this.findViewById(R.id.chartLayout);
        try
        {
            // Missing extras throw here and are handled like a missing locID.
            this.locId = this.getIntent().getExtras().getString("locID");
        } catch (Exception e)
        {
            crash.ErrorLogger.a().b(e);
            this.locId = null;
        }
        if (this.locId == null || this.locId.equalsIgnoreCase(""))
        {
            EcobeeWrap.showSnackbar(findViewById(R.id.main_layout), "No valid location information!");
            // finish() only schedules the close; the rest of onCreate still runs with the null or
            // empty locId.
            this.finish();
        }
        Thermostat thermostat = Thermostat.findByName(this.locId);
        if (thermostat != null)
            this.getSupportActionBar().setTitle(thermostat.mode + " monthly");
        this.monthButton = this.findViewById(R.id.month_picker);
        Calendar calendar = Calendar.getInstance();
        View showBtn = this.findViewById(R.id.show_month_button);
        View hideBtn = this.findViewById(R.id.hide_month_button);
        H0.b_2 mp = new H0.b_2(this);
        // Picker month labels are English short names whatever the device locale, while the month
        // button text uses the default locale.
        String[] months = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();
        o5.b_2 monthsAdapter = ((o5.g_2) mp.d).a;
        monthsAdapter.i = months;
        monthsAdapter.notifyDataSetChanged();
        ((o5.g_2) mp.d).a(R.color.fab_icon_dark);
        mp.h = new ChartValueSelectionListener(24);
        ((Button) mp.g).setOnClickListener(new o5.f_2((o5.g_2) mp.d));
        mp.b = new AdAndTaskListener(this, 1);
        ((Button) mp.f).setOnClickListener(new o5.e_2((o5.g_2) mp.d));
        this.monthPicker = mp;
        // today is a fixed Date taken from the Calendar, while current is that same Calendar and
        // keeps changing as the user steps months.
        this.today = calendar.getTime();
        this.current = calendar;
        this.monthButton.a(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(current.getTime()));
        this.monthButton.setOnClickListener(new MonthPickerClickListener(this));
        // The show and hide buttons are wired to the next-month and previous-month listeners
        // respectively.
        showBtn.setOnClickListener(new MonthlyNextMonthListener(this));
        hideBtn.setOnClickListener(new MonthlyPrevMonthListener(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        this.getMenuInflater().inflate(R.menu.monthly_report, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // The filter and save items are consumed here; the pie toggle and any other item fall
        // through to the superclass.
        int id = item.getItemId();
        if (id == R.id.mr_action_show_hide)
        {
            // The filter picker needs bar data; without it the item is consumed silently.
            if (this.combinedChart != null && this.combinedChart.getBarData() != null)
            {
                if (this.pieShown)
                {
                    EcobeeWrap.showSnackbar(findViewById(R.id.main_layout), "No filters available");
                    return false;
                } else
                    ReportChartBuilder.showDataPicker(this, this.datasetVisibility, this.combinedChart);
            }
            return true;
        } else if (id == R.id.mr_action_save)
        {
            // Saving is limited to users with EcobeeWrap.isPro set.
            if (!EcobeeWrap.isPro)
            {
                EcobeeWrap.showSnackbar(findViewById(R.id.main_layout), "Only paid users can save reports!");
            } else
            {
                EcobeeWrap.showSnackbar(findViewById(R.id.main_layout), "Saving report...");
                // reportBuilder stays null until the first renderReport call.
                if (reportBuilder == null)
                {
                    EcobeeWrap.showSnackbar(findViewById(R.id.main_layout), "Something went wrong.... report not saved!");
                } else
                {
                    reportBuilder.saveReport(this);
                }
            }
            return true;
        } else if (id == R.id.mr_action_pie)
        {
            // Before any render, combinedChart is null and the toggle does nothing.
            if (combinedChart == null)
                return true;
            pieShown = !pieShown;
            if (pieShown)
            {
                combinedChart.setVisibility(View.INVISIBLE);
                pieChart.setVisibility(View.VISIBLE);
            } else
            {
                combinedChart.setVisibility(View.VISIBLE);
                pieChart.setVisibility(View.INVISIBLE);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs before onResume, so the restored dataset decides whether onResume fetches
        // again or draws from memory. A dataset that fails to decompress becomes empty, which
        // forces a new fetch.
        this.locId = savedInstanceState.getString("locId");
        byte[] compressed = savedInstanceState.getByteArray("dataset");
        if (compressed != null)
        {
            try
            {
                this.dataset = EcobeeWrap.gunzip(compressed);
            } catch (IOException e)
            {
                crash.ErrorLogger.a().b(e);
                this.dataset = "";
            }
        } else
        {
            this.dataset = "";
        }
        this.today = (Date) savedInstanceState.getSerializable("today");
        this.current = (Calendar) savedInstanceState.getSerializable("current");
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // An empty dataset starts a ReportTask for locId and current; otherwise the month label is
        // set again and the held data is drawn without a network call.
        if (this.dataset.length() < 1)
        {
            ReportTask task = new ReportTask(this, 1);
            task.execute(this.locId, this.current);
        } else
        {
            ((FitButton) this.findViewById(R.id.month_picker)).a(
                    new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(current.getTime()));
            this.renderReport(this.current);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        try
        {
            // If gzip throws, no dataset key is written, so onRestoreInstanceState reads null and
            // the next onResume fetches again.
            savedInstanceState.putByteArray("dataset", EcobeeWrap.gzip(dataset));
        } catch (IOException e)
        {
            crash.ErrorLogger.a().b(e);
        }
        savedInstanceState.putString("locId", this.locId);
        savedInstanceState.putSerializable("today", this.today);
        savedInstanceState.putSerializable("current", this.current);
    }

    /**
     * Draws dataset for the given month through a new ReportChartBuilder, which replaces the one
     * used for saving; the builder gets dataset as a one-element list.
     */
    public final void renderReport(Calendar month)
    {
        if (this.dataset.length() < 1)
        {
            EcobeeWrap.showSnackbar(findViewById(R.id.main_layout), "Bad usage data!");
            // Hiding the container leaves the previous charts out of view instead of showing stale
            // data.
            this.chartContainer.setVisibility(View.INVISIBLE);
            return;
        }
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        this.combinedChart = this.findViewById(R.id.combinedChart);
        this.pieChart = this.findViewById(R.id.savingsChart);
        Thermostat thermostat = Thermostat.findByName(this.locId);
        this.reportBuilder = new ReportChartBuilder(this, combinedChart, pieChart);
        reportBuilder.renderChart(" monthly ", month.getTime(), Collections.singletonList(dataset), thermostat);
        this.findViewById(R.id.date_picker_view).setVisibility(View.INVISIBLE);
        try
        {
            this.combinedChart.getXAxis().setEnabled(false);
            this.combinedChart.getAxisRight().setEnabled(false);
            // Moves the X axis minimum 3 units below the smallest data X value; data starting at x
            // = 1 gives a minimum of -2.
            if (this.combinedChart.getCombinedData() != null)
                this.combinedChart.getXAxis()
                        .setAxisMinimum(this.combinedChart.getCombinedData().getXMin() - 3.0f);
        } catch (Exception e)
        {
            crash.ErrorLogger.a().b(e);
        }
        if (this.combinedChart.getBarData() != null)
        {
            // Length is the bar dataset count plus 3, with every flag starting true; four bar
            // datasets give seven flags.
            this.datasetVisibility = new boolean[this.combinedChart.getBarData().getDataSetCount() + 3];
            Arrays.fill(this.datasetVisibility, true);
        }
    }
}
