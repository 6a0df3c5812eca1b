/*
 * Shows a one-day chart of a location's sensor data and lets the user step between days and pick a
 * sensor. onCreate reads the location id from the intent, copies the matching Thermostat, collects
 * its sensor names, sets the date to today and stores the first sensor's identifier as the
 * thermostat button's tag. onResume starts a ReportTask for the location, date and tagged sensor
 * when usageData is empty, and otherwise draws from the data it already holds. usageData, the
 * dates, the tag and the names are kept across instance-state saves, with usageData gzipped.
 */
package com.pridalix.ecobeewrap;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.nikartm.button.FitButton;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import app.thermostat.DatePickerClickListener;
import app.thermostat.ReportChartBuilder;
import app.thermostat.SensorPrevDayListener;
import app.thermostat.SensorNextDayListener;
import app.thermostat.ReportTask;
import app.thermostat.ShowDialogClickListener;
import app.thermostat.Thermostat;
import app.thermostat.Thermostat2;
import app.thermostat.ThermostatChooserClickListener;

import crash.ErrorLogger;

public class SensorReport extends AppCompatActivity {

    /**
     * Built in onCreate; changeDate keeps its selected day in step with currentDate.
     */
    public DatePickerDialog datePicker;
    /**
     * One flag per bar dataset plus three more, rebuilt by drawChart and handed to
     * ReportChartBuilder.showDataPicker.
     */
    public boolean[] dataSetVisibility;
    public String locationId = "";
    /**
     * Taken once in onCreate, including the time of day, or restored; changeDate never steps past
     * it.
     */
    public Date today = null;
    public RelativeLayout chartLayout = null;
    /**
     * Raw report data. Empty makes onResume fetch again and makes drawChart give up.
     */
    public String usageData = "";
    /**
     * This is the same Calendar used to seed the picker in onCreate; changeDate changes it in
     * place.
     */
    public Calendar currentDate = null;
    public FitButton dateButton = null;
    public FitButton thermostatButton = null;
    /**
     * Sensor names in the same order as the location's sensors, so index 0 names the sensor whose
     * identifier becomes the default tag.
     */
    public ArrayList thermNames = new ArrayList();
    public CombinedChart chart;
    /**
     * Flipped by the configuration_write item; while true, show_chart answers that no filters are
     * available.
     */
    public boolean filtersHidden = false;

    /**
     * Moves the report date by one day and asks for the report again. A forward step is tried on a
     * clone first, so currentDate stays put when the step would pass today: with today at 14:00
     * and currentDate the same day at 14:00, the clone lands on the next day, is after today, and
     * is refused. A backward step has no lower limit.
     */
    public static void changeDate(SensorReport nextReport, boolean add) {
        if (add) {
            Calendar nextDate = (Calendar) nextReport.currentDate.clone();
            nextDate.add(Calendar.DATE, 1); // add 1 day
            if (nextDate.getTime().after(nextReport.today)) {
                EcobeeWrap.showSnackbar(nextReport.findViewById(R.id.snackCoordinator), "Cannot set a future date!");
                return;
            }
            // The real date moves only after the clone passed the check.
            nextReport.currentDate.add(Calendar.DATE, 1); // add 1 day
        } else {
            nextReport.currentDate.add(Calendar.DATE, -1); // subtract 1 day
        }
        FitButton dateButton = nextReport.dateButton;
        // Formats currentDate as a numeric date that includes the year, following the device's
        // locale.
        dateButton.a(DateUtils.formatDateTime(nextReport, nextReport.currentDate.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE));
        // and change the date picker
        nextReport.datePicker.updateDate(
                nextReport.currentDate.get(Calendar.YEAR),
                nextReport.currentDate.get(Calendar.MONTH),
                nextReport.currentDate.get(Calendar.DAY_OF_MONTH));
        // should get report data again once date changed, need tag
        ReportTask task = new ReportTask(nextReport, 4);
        // The sensor comes from the thermostat button's tag, so the chosen sensor carries over
        // when the date changes.
        task.execute(nextReport.locationId, nextReport.currentDate, nextReport.thermostatButton.getTag());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set theme
        if (EcobeeWrap.themeIndex != -1) setTheme(EcobeeWrap.themeIndex);
        // show layout
        setContentView(R.layout.sensor_report_layout);
        // top menu bar
        try {
            Toolbar tb = findViewById(R.id.reportToolbar);
            setSupportActionBar(tb);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
        // drawChart hides this container when there is no data to show.
        chartLayout = findViewById(R.id.theChart);
        // my custom button
        final FitButton buttonText = findViewById(R.id.therm_but_txt);
        buttonText.setVisibility(View.VISIBLE);
        TextView textViewPet = findViewById(R.id.sel_text3);
        textViewPet.setText("Temp");
        TextView textViewApet = findViewById(R.id.sel_text4);
        textViewApet.setText("Humidity");
        // get bundle info
        try {
            // Missing extras make requireNonNull throw, which leaves locationId null and leads to
            // the snackbar and finish below.
            locationId = Objects.requireNonNull(getIntent().getExtras()).getString("locID");
        } catch (Exception ed) {
            ErrorLogger.getInstance().log(ed);
            locationId = null;
        }
        // no report data passed in bundle
        if (locationId == null || locationId.equalsIgnoreCase("")) {
            EcobeeWrap.showSnackbar(findViewById(R.id.snackCoordinator), "No valid location information!");
            finish();
        }
        Thermostat myTherm = null;
        // get sensor data
        Thermostat t = Thermostat.findByName(locationId);
        if (null != t) {
            getSupportActionBar().setTitle(t.mode + " sensor");
            try {
                // A copy is used for the sensor list and the chooser; if cloning fails, myTherm
                // stays null and the check below catches it.
                myTherm = (Thermostat) t.clone();
            } catch (CloneNotSupportedException cnse) {
            }
        } else {
            EcobeeWrap.showSnackbar(findViewById(R.id.snackCoordinator), "Cannot get report data for location!");
            finish();
        }
        // cannot get report data!
        if (null == myTherm || null == myTherm.sensors) {
            EcobeeWrap.showSnackbar(findViewById(R.id.snackCoordinator), "Cannot get report data for location!");
            finish();
        }
        // build sensor names for button override
        try {
            if (null != myTherm) {
                if (null != myTherm.sensors) {
                    // Names are added in sensors order, so position i in thermNames matches
                    // position i in sensors.
                    for (Object t2 : myTherm.sensors)
                        thermNames.add(((Thermostat2) t2).name);
                }
            }
        } catch (Exception ex) {
            // cannot get sensor name list!
            EcobeeWrap.showSnackbar(findViewById(R.id.snackCoordinator), "Cannot get report data for location!");
            finish();
        }
        // date picker button text
        dateButton = findViewById(R.id.therm_but);
        // get today's date for the default report
        final Calendar c = Calendar.getInstance();
        // get buttons
        final View enableButton = findViewById(R.id.showRep);
        final View disableButton = findViewById(R.id.hideRep);
        // set the spinner to latest date
        datePicker = new DatePickerDialog(
                this,
                new DatePickerClickListener(this, 0),
                c.get(Calendar.YEAR),
                c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        // today and currentDate come from the same instant; currentDate is c itself, not a copy.
        Date todays = c.getTime();
        today = todays;
        currentDate = c;
        dateButton.a(DateUtils.formatDateTime(this, todays.getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE));
        // FitButton listener
        dateButton.setOnClickListener(new ShowDialogClickListener(this));
        enableButton.setOnClickListener(new SensorNextDayListener(this));
        disableButton.setOnClickListener(new SensorPrevDayListener(this));
        // action listener for button
        thermostatButton = findViewById(R.id.therm_but_txt);
        thermostatButton.setOnClickListener(new ThermostatChooserClickListener(this, myTherm));
        // final check to see if data can be used before calling the report generator
        if (thermNames.size() < 1) {
            EcobeeWrap.showSnackbar(findViewById(R.id.snackCoordinator), "Cannot get report data!");
            finish();
        }
        // set value
        try {
            thermostatButton.a((String) thermNames.get(0));
            // ReportTask receives this tag in changeDate and onResume, and onSaveInstanceState
            // reads it back as a String.
            thermostatButton.setTag(((Thermostat2) myTherm.sensors.get(0)).identifier);
        } catch (Exception err) {
            EcobeeWrap.showSnackbar(findViewById(R.id.snackCoordinator), "Cannot get report data!");
            finish();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.show_items_menu, menu);
        // The edit and write entries of show_items_menu are hidden on this screen.
        MenuItem delete = menu.findItem(R.id.configuration_edit);
        delete.setVisible(false);
        MenuItem write = menu.findItem(R.id.configuration_write);
        write.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The picker opens only after a chart with bar data has been drawn; otherwise the click is
        // still consumed by returning true.
        if (item.getItemId() == R.id.show_chart) {
            // chart is available
            if (null != chart && chart.getBarData() != null) {
                if (filtersHidden) {
                    EcobeeWrap.showSnackbar(findViewById(R.id.snackCoordinator), "No filters available");
                    return false;
                }
                // checkboxes
                ReportChartBuilder.showDataPicker(this, dataSetVisibility, chart);
            }
            return true;
        } else if (item.getItemId() == R.id.configuration_write) {
            if (null == chart) {
                return true;
            }
            // toggle filters
            if (!(filtersHidden ^= true)) {
                this.chart.setVisibility(View.VISIBLE);
                throw null;
            }
            this.chart.setVisibility(View.INVISIBLE);
            throw null;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onRestoreInstanceState(Bundle restoredState) {
        super.onRestoreInstanceState(restoredState);
        // Keys match those written in onSaveInstanceState; note "locId" here differs from the
        // "locID" intent extra.
        locationId = restoredState.getString("locId");
        // No saved data, or data that fails to gunzip, leaves usageData empty, so onResume fetches
        // again instead of drawing.
        byte[] gzipData = restoredState.getByteArray("dataset");
        if (null != gzipData) {
            try {
                usageData = EcobeeWrap.gunzip(gzipData);
            } catch (IOException ioex) {
                ErrorLogger.getInstance().log(ioex);
                usageData = "";
            }
        } else {
            usageData = "";
        }
        today = (Date) restoredState.getSerializable("today");
        currentDate = (Calendar) restoredState.getSerializable("current");
        // onCreate has already assigned thermostatButton by the time the framework restores state,
        // so the tag can be set directly.
        thermostatButton.setTag(restoredState.getString("thermId"));
        thermNames = restoredState.getStringArrayList("thermNames");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Empty data, as on a first start or a failed restore, starts a fetch for the current date
        // and tagged sensor; otherwise the data held is drawn without running the task.
        if ((usageData.length() < 1)) {
            // should get report data again once date changed, need tag
            ReportTask task = new ReportTask(this, 4);
            task.execute(locationId, currentDate, thermostatButton.getTag());
        } else {
            // update date
            final FitButton fb = this.findViewById(R.id.therm_but);
            // onCreate formatted today's date, but currentDate may be a restored earlier day, so
            // it is formatted again and passed to the date button as in onCreate.
            fb.a(DateUtils.formatDateTime(this, currentDate.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE));
            drawChart();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // If gzip throws, "dataset" is left out and the restore falls back to an empty string.
            outState.putByteArray("dataset", EcobeeWrap.gzip(usageData));
        } catch (IOException ioex) {
            ErrorLogger.getInstance().log(ioex);
        }
        outState.putString("locId", locationId);
        outState.putSerializable("today", today);
        outState.putSerializable("current", currentDate);
        outState.putString("thermId", (String) thermostatButton.getTag());
        outState.putStringArrayList("thermNames", thermNames);
    }

    /**
     * Renders the chart
     */
    public final void drawChart() {
        // give up if no data present
        if (usageData.length() < 1) {
            // With no data the container is hidden, and chart and dataSetVisibility keep whatever
            // they held before.
            EcobeeWrap.showSnackbar(findViewById(R.id.snackCoordinator), "Bad usage data!");
            chartLayout.setVisibility(View.INVISIBLE);
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        this.chart = findViewById(R.id.combinedChart);
        // The location is looked up again by locationId rather than reusing the copy made in
        // onCreate.
        Thermostat myTherm = Thermostat.findByName(locationId);
        // chart builder for sensor reports
        ReportChartBuilder bob = new ReportChartBuilder(this, chart, null);
        // build the chart
        bob.renderChart(" sensor ", currentDate.getTime(), Collections.singletonList(usageData), myTherm);
        if (chart.getBarData() != null) {
            // Sized as the bar dataset count plus three, so 4 bar datasets give 7 flags, and all
            // are set true.
            this.dataSetVisibility = new boolean[chart.getBarData().getDataSetCount() + 3];
            Arrays.fill(dataSetVisibility, true);
        }
    }
}
