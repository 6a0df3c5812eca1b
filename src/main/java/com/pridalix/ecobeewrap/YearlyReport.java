/*
 * Shows a yearly report for one location. onCreate checks the "locID" extra, hides the report
 * layout and chart, and then either starts sign-in when no user is held or loads the current year.
 * loadYearReport queries Firestore with the location id, the " monthly " report type and the year,
 * and hands the result to a ReportController. The previous and next buttons call changeYear, which
 * moves calendar by one year, refuses future years and reloads; onActivityResult resumes loading
 * after a successful sign-in.
 */
package com.pridalix.ecobeewrap;

import H3.r_2;

import I3.e_2;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.nikartm.button.FitButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;

import ui.report.ReportController;

import app.thermostat.Thermostat;
import app.thermostat.YearlyReportForwardClickListener;
import app.thermostat.YearlyReportBackClickListener;
import app.thermostat.ReportChartBuilder;

public class YearlyReport extends AppCompatActivity {

    public static final int defaultMode = 0;

    public String locationId;

    public RelativeLayout layout;

    /**
     * Only its YEAR field drives the report; it starts at the current date and changeYear shifts
     * it one year at a time.
     */
    public Calendar calendar;

    /**
     * Disabled in onCreate, so the year changes only through the next and previous buttons.
     */
    public FitButton yearButton;
    public AppCompatButton nextButton;
    public AppCompatButton previousButton;
    /**
     * a reference to the current chart
     */
    public CombinedChart chart;
    /**
     * Firestore DB instance
     */
    public FirebaseFirestore firestore;
    /**
     * The current auth'd user
     */
    public r_2 user = null;
    /**
     * Combined filter state
     */
    public boolean[] seriesVisibility;

    public ArrayList cachedItems = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (EcobeeWrap.themeIndex != -1)
            setTheme(EcobeeWrap.themeIndex);

        setContentView(R.layout.report_act);
        try {
            final Toolbar toolbar = findViewById(R.id.top_toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            crash.ErrorLogger.a().b(e);
        }

        //get the currently selected location
        try {
            locationId = getIntent().getExtras().getString("locID");
        } catch (Exception e) {
            crash.ErrorLogger.a().b(e);
            locationId = null;
        }
        if ((locationId == null) || (locationId.equalsIgnoreCase(""))) {
            EcobeeWrap.showSnackbar(findViewById(R.id.main_content), "No valid location information!");
            finish();
            // Returning here keeps the rest of setup, including the Firestore query, from running
            // without a location.
            return;
        }

        //look up the selected location
        Thermostat thermostat = Thermostat.findByName(locationId);
        if (thermostat != null) {
            //change title bar
            getSupportActionBar().setTitle(thermostat.mode + " yearly");
        }

        layout = (RelativeLayout) findViewById(R.id.report_act_layout);
        // The report layout and chart start hidden, so nothing shows before query results are
        // handled.
        layout.setVisibility(View.GONE);
        findViewById(R.id.combinedChart).setVisibility(View.GONE);

        //setup the firebase instance
        firestore = FirebaseFirestore.b();

        try {
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            user = mAuth.f;
        } catch (Exception e) {
            crash.ErrorLogger.a().b(e);
        }
        //initialize date stuff and buttons last
        final Calendar c = Calendar.getInstance();

        calendar = c;

        yearButton = (FitButton) findViewById(R.id.b_choose_date);
        nextButton = (AppCompatButton) findViewById(R.id.next_week);
        previousButton = (AppCompatButton) findViewById(R.id.previous_week);

        // The report starts at the current year and later years are refused, so the forward button
        // begins hidden.
        nextButton.setVisibility(View.INVISIBLE);
        yearButton.a(String.valueOf(c.get(Calendar.YEAR)));
        yearButton.setEnabled(false);

        nextButton.setOnClickListener(new YearlyReportForwardClickListener(this));
        previousButton.setOnClickListener(new YearlyReportBackClickListener(this));

        // loadYearReport dereferences user, so without one the sign-in flow is started instead,
        // and onActivityResult loads the report once it succeeds.
        if (user == null) {
            ReportData.doFirebaseAuthUI(this);
        } else {
            //start the main build/load sequence
            loadYearReport(c.get(Calendar.YEAR));
        }
    }

    /**
     * After a successful sign-in the user is read again and the current year is loaded, as
     * onCreate would have done; a failed sign-in only shows a message and leaves the report
     * hidden.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //result of the sign-in flow
        if (requestCode == 6293) {
            // Successfully signed in
            if (resultCode == RESULT_OK) {
                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                user = mAuth.f;
                //start the main build/load sequence
                Calendar c = Calendar.getInstance();
                loadYearReport(c.get(Calendar.YEAR));
            } else {
                // Sign in failed
                EcobeeWrap.showSnackbar(findViewById(R.id.main_content), "Report login has failed!");
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.report_menu, menu);
        //always hide the save button
        menu.findItem(R.id.report_save).setVisible(false);
        // The save item is hidden because this class handles no save action; the filter item stays
        // available.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.report_filter) {

            // The filter dialog needs a chart with bar data; otherwise the tap is still consumed
            // and nothing happens.
            if ((chart != null) && (chart.getBarData() != null)) {

                // get the current filter list and draw the dialog
                ReportChartBuilder.showDataPicker(this, seriesVisibility, chart);
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Main Entry Point for building the yearly report
     *
     * @param year - the year to build to report for
     */
    public final void loadYearReport(int year) {

        // pairs locationId with "locId", the string " monthly " (surrounding spaces included) with
        // "reportType", and year with "reportYear". The listener gets this activity, the year and
        // 10, so results are applied asynchronously after this call returns.
        firestore.a().c(((e_2) user).c.b).a()
                .b(locationId, "locId")
                .b(" monthly ", "reportType")
                .b(year, "reportYear")
                .a()
                .addOnCompleteListener(new ReportController(this, year, 10));
    }

    /**
     * Going forward checks the next year against today's year: with the calendar on the current
     * year Y, Y+1 exceeds Y, so the move is refused with a message and the calendar is left
     * unchanged. Going back has no lower limit.
     */
    public static void changeYear(YearlyReport report, boolean isNext) {

        final Calendar stopDate = Calendar.getInstance();
        int todayYear = stopDate.get(Calendar.YEAR);
        if (isNext) {
            int c = report.calendar.get(Calendar.YEAR);
            c++;
            if (c > todayYear) {
                EcobeeWrap.showSnackbar(report.findViewById(R.id.main_content), "Cannot set a future date!");
                return;

            }
            report.calendar.add(Calendar.YEAR, 1);

        } else {
            report.calendar.add(Calendar.YEAR, -1);
        }
        report.yearButton.a(String.valueOf(report.calendar.get(Calendar.YEAR)));

        // Hidden exactly when the calendar reaches today's year, the only year from which a
        // forward move is refused.
        if (report.calendar.get(Calendar.YEAR) == todayYear)
            report.nextButton.setVisibility(View.INVISIBLE);
        else
            report.nextButton.setVisibility(View.VISIBLE);

        report.loadYearReport(report.calendar.get(Calendar.YEAR));

    }
}
