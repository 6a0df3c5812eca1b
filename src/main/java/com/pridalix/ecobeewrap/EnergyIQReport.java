/*
 * Shows a month of EnergyIQ results for one location picked through the "locID" intent extra.
 * onCreate wires the toolbar, month button, previous and next buttons, month picker, progress bars
 * and popup, and sets current to one month before today. onResume starts a ReportTask for
 * locationId and current when dataset is empty; otherwise it redraws from the JSON it already
 * holds. dataset is saved gzipped in the instance state with the location and dates, so a
 * recreated activity can skip the fetch. changeMonth moves current and starts a new task, and
 * populateReport parses dataset and picks the entry selected in the location spinner.
 */
package com.pridalix.ecobeewrap;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.gson.Gson;

import com.github.nikartm.button.FitButton;
import com.skydoves.powerspinner.PowerSpinnerView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import app.thermostat.EnergyIqPrevMonthListener;
import app.thermostat.EnergyReportClickListener;
import app.thermostat.EnergyIqNextMonthListener;
import app.thermostat.ReportTask;
import app.thermostat.Thermostat;
import app.thermostat.Thermostat2;

import crash.ErrorLogger;
import o5.e_2;
import o5.f_2;
import o5.g_2;

public class EnergyIQReport extends AppCompatActivity
{
    public HorizontalProgressBar      savingsBar, runtimeBar, setpointBar, regionBar, rankBar;
    public PowerSpinnerView           locationSpinner;
    public TextView                   titleText, subtitleText;
    public AppCompatButton            actionButton;
    public ProgressBar                loadingSpinner;
    public PopupWindow                popup;
    public TextView                   popupText;
    /**
     * Parsed form of dataset, replaced each time populateReport runs.
     */
    public EnergyIQResponse           response;
    /**
     * dataset holds the raw report JSON; an empty string means nothing is loaded yet and triggers
     * a fetch in onResume.
     */
    public String                     locationId = "", dataset;
    /**
     * today is the moment the activity was created and is the upper limit for changeMonth; current
     * is the month on display.
     */
    public Date                       today = null;
    public Calendar                   current = null;
    public FitButton                  monthButton = null;
    public H0.b_2                     monthSelector;
    public static final int NO_SELECTION = 0;
    /*
      Returned data is kept as the JSON string; onResume() checks to see if it
      is filled in, all other activity lifecycles either init from scratch or save it if
      it was filled in already.
     */

    // Moves the report one month forward or back; months in the future are refused
    public static void changeMonth( EnergyIQReport report, boolean forward )
    {
        // Forward moves are checked on a clone so that current is left unchanged when the move is
        // refused.
        if( forward ) {
            Calendar next = (Calendar) report.current.clone();
            next.add(Calendar.MONTH, 1);
            // current starts one month before today at the same time of day, so one step forward
            // gives exactly today, which is not after today and is allowed. A second step lands a
            // month past today and is refused.
            if( next.getTime().after(report.today) ) {
                EcobeeWrap.showSnackbar(report.findViewById(R.id.EIQCoordinator), "Cannot set a future date!");
                return;
            }
            report.current.add(Calendar.MONTH, 1);
        }
        else {
            // Backward moves have no lower limit.
            report.current.add(Calendar.MONTH, -1);
        }
        // The label uses the default locale, for example "Mar 2024" style month and year.
        report.monthButton.a(new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(report.current.getTime()));
        // Calendar.MONTH is zero-based, so the picker gets 0 for January up to 11 for December.
        report.monthSelector.c(report.current.get(Calendar.MONTH));
        // Every accepted move starts a fresh ReportTask for the same location and the new month.
        new ReportTask(report, 0).execute(report.locationId, report.current);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Empty here so onResume fetches, unless onRestoreInstanceState (which runs between
        // onCreate and onResume) refills it first.
        dataset = "";

        if( EcobeeWrap.themeIndex != -1 ) { setTheme(EcobeeWrap.themeIndex); }
        setContentView(R.layout.activity_energy_iq_report);

        // Activity framework initialization
        try {
            androidx.appcompat.widget.Toolbar title = findViewById(R.id.mainToolBarEIQ);
            setSupportActionBar(title);
            // A missing action bar throws here and is only logged.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("EnergyIQ");
        }
        catch( Exception ex ) { ErrorLogger.a().b(ex); }

        try {
            // With no extras, getExtras returns null, the call throws, and the catch sets
            // locationId to null.
            locationId = getIntent().getExtras().getString("locID");
        }
        catch( Exception ex ) {
            ErrorLogger.a().b(ex);
            locationId = null;
        }
        if( (locationId==null) || (locationId.equalsIgnoreCase(""))) {
            EcobeeWrap.showSnackbar(findViewById(R.id.EIQCoordinator), "No valid location information!");
            // finish only schedules the close, so the rest of onCreate still runs with the invalid
            // locationId.
            finish();
        }

        // Background color
        CoordinatorLayout bg = findViewById(R.id.EIQCoordinator);
        if( bg != null ) { bg.setBackgroundColor(EcobeeWrap.backgroundColor); }

        // Record today's date and show the reported year/month
        Calendar temp;
        monthButton = findViewById(R.id.EIQMonthButton);
        // temp and current are the same Calendar object, so the later one-month subtraction moves
        // both.
        temp = current = Calendar.getInstance();
        AppCompatButton next = findViewById(R.id.EIQNextButton);
        AppCompatButton prev = findViewById(R.id.EIQPrevButton);

        // Monthpicker
        monthSelector = new H0.b_2(this);
        o5.b_2 monthAdapter = ((g_2) monthSelector.d).a;
        // Picker month names are always English short names, while the month button text follows
        // the default locale.
        monthAdapter.i = new DateFormatSymbols(Locale.ENGLISH).getShortMonths();
        monthAdapter.notifyDataSetChanged();
        ((g_2) monthSelector.d).a(R.color.mp_MonthColor);
        monthSelector.h = new ChartValueSelectionListener(24);
        ((Button) monthSelector.g).setOnClickListener(new f_2((g_2) monthSelector.d));
        monthSelector.b = new MonthAndRadiusListener(this, 28);
        ((Button) monthSelector.f).setOnClickListener(new e_2((g_2) monthSelector.d));

        // today must be taken as a Date before the subtraction below; afterwards the shared
        // Calendar points one month back.
        today = temp.getTime();
        current = temp;
        current.add(Calendar.MONTH, -1); // 1 month in the past
        monthButton.a(new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(current.getTime()));
        monthButton.setOnClickListener(new EnergyReportClickListener(this));
        next.setOnClickListener(new EnergyIqNextMonthListener(this));
        prev.setOnClickListener(new EnergyIqPrevMonthListener(this));

        // Progress bars and action button
        savingsBar = findViewById(R.id.homeSavingKwhBar);
        runtimeBar = findViewById(R.id.heatUsageKwhBarEIQ);
        setpointBar = findViewById(R.id.setPointOvershootBar);
        regionBar = findViewById(R.id.savingsComparedRegionBar);
        rankBar = findViewById(R.id.savingsRankCompletedBar);
        titleText = findViewById(R.id.titletext);
        subtitleText = findViewById(R.id.titlesubtext);
        actionButton = findViewById(R.id.eiqSaveData);

        // Loading spinner initialization and popup setup
        loadingSpinner = findViewById(R.id.loadingPanelEIQ);
        popup = new PopupWindow(this);
        LinearLayout layout = new LinearLayout(this);
        popupText = new TextView(this);
        // The popup text is 300 pixels wide with a 10-pixel margin on every side; its height
        // follows the content.
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 10, 10, 10);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundResource(R.color.popup_canvas);
        layout.addView(popupText, params);
        popup.setContentView(layout);
        popup.setFocusable(true);
        locationSpinner = findViewById(R.id.eiqLocationSelector);
        // Selecting an entry in the location spinner is handled by LocationSelectedListener, which
        // is given this activity.
        locationSpinner.setOnSpinnerItemSelectedListener(new LocationSelectedListener(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_energyiq_spinner, menu);
        AppCompatSpinner spinnerCtrl = (AppCompatSpinner) menu.findItem(R.id.action_eiq_location).getActionView();
        ArrayList<String> items = new ArrayList<>();
        int count = 0, start = 0;

        // The spinner lists each thermostat's mode, but the start position is found by comparing
        // each name with locationId. The last match wins, and the position stays 0 when nothing
        // matches.
        for( Thermostat thermostat : (ArrayList<Thermostat>) EcobeeWrap.locations ) {
            items.add(thermostat.mode);
            if( thermostat.name.equalsIgnoreCase(locationId) ) {
                start = count;
            }
            ++count;
        }
        ArrayAdapter dataAdapter = new ReportLocationAdapter(this, android.R.layout.simple_spinner_item, items,1);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCtrl.setAdapter(dataAdapter);
        // Menu selections are handled by LocationMenuListener with this activity.
        spinnerCtrl.setOnItemSelectedListener(new LocationMenuListener(this, 2));
        spinnerCtrl.setSelection(start);
        return true;
    }

    // Aids in state preservation
    @Override
    public final void onRestoreInstanceState( @NonNull Bundle inState)
    {
        super.onRestoreInstanceState(inState);
        // The keys must match those written in onSaveInstanceState; note "locId" here, not the
        // "locID" intent extra.
        locationId = inState.getString("locId");

        byte[] bytes = inState.getByteArray("dataset");
        if( bytes != null ) {
            // A bundle that cannot be decompressed leaves dataset empty, so onResume fetches the
            // report again.
            try { dataset = EcobeeWrap.gunzip(bytes); }
            catch( IOException ex ) {
                ErrorLogger.a().b(ex);
                dataset = "";
            }
        }
        else {
            dataset = "";
        }
        // Both are null if the bundle lacks them, which would break the next changeMonth or fetch.
        today = (Date)inState.getSerializable("today");
        current = (Calendar)inState.getSerializable("current");
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A restored, non-empty dataset is redrawn without a network call.
        if( dataset.length() < 1 ) {
            ReportTask reportTask = new ReportTask(this, 0);
            reportTask.execute(locationId, current);
        }
        else {
            // This local variable shadows the field but looks up the same view.
            FitButton monthButton = findViewById(R.id.EIQMonthButton);
            monthButton.a(new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(current.getTime()));
            populateReport();
        }
    }

    @Override
    public final void onSaveInstanceState( @NonNull Bundle outState ) {
        super.onSaveInstanceState(outState);
        try {
            // The JSON is stored compressed; if compression fails, the key is left out and restore
            // treats dataset as empty.
            byte[] bytes = EcobeeWrap.gzip(dataset);
            outState.putByteArray("dataset", bytes);
        }
        catch( IOException ex ) {
            ErrorLogger.a().b(ex);
        }
        // The location and both dates are saved under the same keys that onRestoreInstanceState
        // reads back.
        outState.putString("locId", locationId);
        outState.putSerializable("today", today);
        outState.putSerializable("current", current);
    }


    public final void populateReport() {
        ArrayList<String> items = new ArrayList<>();
        int pos = 1;

        // The loader is hidden and the spinner is emptied first, so any early return leaves it
        // blank.
        loadingSpinner.setVisibility(View.INVISIBLE);
        locationSpinner.setItems(items);

        if( dataset.length() < 1 ) {
            EcobeeWrap.showSnackbar(findViewById(R.id.EIQCoordinator), "Bad data returned!");
            return;
        }

        try {
            Gson gson = new Gson();
            response = gson.fromJson(dataset, EnergyIQResponse.class);
            // Any status code above 0 is treated as a failed request; only 0 goes on.
            if( response.getStatus().getCode() > 0 ) {
                EcobeeWrap.showSnackbar(findViewById(R.id.EIQCoordinator), "Bad data returned!");
                return;
            }

            // If the first entry reports an error, select the last later entry that has none
            if( !response.getData().get(0).getError().equals("noError") && (response.getData().size() > 1) ) {
                // This checks the raw JSON text, not the entries, so if it contains "noError" only
                // outside entries 1 and up, index stays 0.
                if( dataset.contains("noError") ) {
                    int index = 0;
                    for( pos=1; pos<response.getData().size(); ++pos ) {
                        EnergyIQData data = response.getData().get(pos);
                        if (data.getError().equals("noError")) {
                            index = pos;
                        }
                    }
                    pos = index;
                }
                else {
                    pos = 0;
                }
            }
            else  {
                pos=0;
            }


            // Populate spinner
            Thermostat location = Thermostat.findByName(locationId);
            for( Thermostat2 sensor : (ArrayList<Thermostat2>) location.sensors ) {
                items.add(sensor.name);
            }

            // Show the entries and select the chosen one
            locationSpinner.setItems(items);
            locationSpinner.q(pos);
        }
        catch( Exception ex )
        {
            // Any parsing or lookup failure is logged and shown as the same "Bad data returned!"
            // message.
            ErrorLogger.a().b(ex);
            EcobeeWrap.showSnackbar(findViewById(R.id.EIQCoordinator), "Bad data returned!");
        }
    }
}
