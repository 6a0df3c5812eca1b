package com.pridalix.ecobeewrap;

import ad.view.SpinnerSelectionListener;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.skydoves.powerspinner.PowerSpinnerView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

import app.thermostat.AdAndTaskListener;
import app.thermostat.CopyScheduleClickListener;
import app.thermostat.DialogActionListener;
import app.thermostat.PasteScheduleClickListener;
import app.thermostat.ScheduleAdapter;
import app.thermostat.ScheduleSaveListener;
import app.thermostat.Thermostat;
import app.thermostat.Thermostat2;
import app.thermostat.TimePickerClickListener;

import crash.ErrorLogger;

/**
 * Shows one location's weekly schedule in a tab per day. currentThermostat and coordinatorLayout
 * are static so the entry dialog, DayFragment and listeners can reach them without an activity
 * reference.
 */
public class ScheduleActivity extends AppCompatActivity {

    /**
     * The int day used across this class indexes this array, with Monday at 0. A value outside
     * 0..6 throws in showScheduleEntryDialog.
     */
    public static final String[] dayNames = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    public static CoordinatorLayout coordinatorLayout;
    /**
     * Set in onCreate to the location's first thermostat. The dialog and DayFragment read it directly,
     * so neither may run before onCreate has assigned it.
     */
    public static Thermostat2 currentThermostat;
    public DayPagerAdapter pagerAdapter;
    public ViewPager pager;
    public TabLayout tabs;
    public PowerSpinnerView thermostatSpinner;
    public String locationId;
    public Thermostat location;

    /**
     * Dialog to add or edit a schedule entry
     *
     * @param context Current context
     * @param day     int value of the day the entry is for
     * @param pos     Position of schedule entry to edit
     */
    public static void showScheduleEntryDialog(final Context context, final int day, final int pos, final ScheduleAdapter adapter, final DayPagerAdapter pagerAdapter) {
        // add schedule entry dialog object
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.schedule_edit_layout, null);
        ConstraintLayout layout = dialogLayout.findViewById(R.id.schLayout);
        // schedule time text entry
        TextView textHeadline = dialogLayout.findViewById(R.id.headerText);
        textHeadline.setText(dayNames[day]);
        final SwitchMaterial[] switches = {dialogLayout.findViewById(R.id.auxSwitch), dialogLayout.findViewById(R.id.auxSw2)};
        final Button[] buttons = {dialogLayout.findViewById(R.id.cool), dialogLayout.findViewById(R.id.heat)};
        final TextView textTime = dialogLayout.findViewById(R.id.scheTime);
        // new timepicker
        final TimePickerDialog tpd = TimePickerDialog.newInstance(new TimeSetListener(textTime), 1, 30, 0, false);
        tpd.setTitle("Choose start time");
        // only half-hour start times can be picked
        final ArrayList<Timepoint> selectableTimes = new ArrayList<>();
        // This builds 48 points: 00:00, 00:30, and so on up to 23:30.
        for (int hour = 0; hour < 24; hour++) {
            for (int minute = 0; minute < 60; minute += 30) {
                selectableTimes.add(new Timepoint(hour, minute, 0));
            }
        }
        tpd.setSelectableTimes(selectableTimes.toArray(new Timepoint[selectableTimes.size()]));
        // open the time picker when the time text is clicked
        textTime.setOnClickListener(new TimePickerClickListener(tpd, context));
        // schedule item spinner
        final PowerSpinnerView schedSpinner = dialogLayout.findViewById(R.id.schedSpin);
        // keys of the schedule items
        final ArrayList<String> keyList = new ArrayList<>();
        final ArrayList<String> schedItems = new ArrayList<>();
        // create schedule spinner items list
        for (Object key : currentThermostat.climatesByRef.keySet()) {
            try {
                schedItems.add(((JSONObject) currentThermostat.climatesByRef.get(key)).getString("name"));
                keyList.add((String) key);
            } catch (Exception exs) {
                ErrorLogger.getInstance().log(exs);
                break;
            }
        }
        schedSpinner.setItems(schedItems);
        schedSpinner.q(0);
        // action when item is selected
        schedSpinner.setOnSpinnerItemSelectedListener(new SpinnerSelectionListener(keyList, buttons[0], buttons[1],
                switches[0], switches[1]));
        // set data if editing vs adding, all values are default if adding
        if (pos > -1) {
            try {
                // get time
                String displayDate = ScheduleAdapter.timeOptions[pos];
                // get hours and minutes from string date
                DateFormat df = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                Calendar init = Calendar.getInstance();
                init.setTime(df.parse(displayDate));
                int hr = init.get(Calendar.HOUR_OF_DAY);
                int min = init.get(Calendar.MINUTE);
                tpd.setInitialSelection(new Timepoint(hr, min, 0));
                // get time from schedule items & set the time textview
                textTime.setText(displayDate);
                // get name of selected starting schedule item & set spinner to that value
                String climateRef = currentThermostat.settingsJson.getJSONArray("schedule").getJSONArray(day).getString(pos);
                // no match selects the first item
                int selItem = 0;
                for (int x = 0; x < keyList.size(); ++x) {
                    if (keyList.get(x).equals(climateRef)) {
                        selItem = x;
                        break;
                    }
                }
                schedSpinner.q(selItem);
            } catch (Exception exc) {
                ErrorLogger.getInstance().log(exc);
            }
        } else {
            // set default values
            textTime.setText(ScheduleAdapter.timeOptions[16]);
            tpd.setInitialSelection(new Timepoint(8, 0, 0));
            schedSpinner.q(0);
        }
        // build dialog
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setView(dialogLayout);
        // add button actions
        builder.setPositiveButton("Save", new ScheduleSaveListener(day, textTime, pos, adapter, keyList, schedSpinner, pagerAdapter));
        builder.setNegativeButton("Cancel", new DialogActionListener(21));
        // display the dialog with larger text
        TextView headlineText = dialogLayout.findViewById(R.id.headerText);
        // Sizes are relative to the general font size: +4 for the headline, +2 for the time and
        // mode buttons.
        headlineText.setTextSize(EcobeeWrap.generalFontSize + 4.0f);
        headlineText.setTextColor(EcobeeWrap.normalTextColor);
        TextView mainHeaderText = dialogLayout.findViewById(R.id.headerText2);
        mainHeaderText.setTextSize(EcobeeWrap.generalFontSize);
        mainHeaderText.setTextColor(EcobeeWrap.normalTextColor);
        TextView auxText = dialogLayout.findViewById(R.id.auxText);
        auxText.setTextSize(EcobeeWrap.generalFontSize);
        auxText.setTextColor(EcobeeWrap.normalTextColor);
        TextView timeText = dialogLayout.findViewById(R.id.scheTime);
        timeText.setTextSize(EcobeeWrap.generalFontSize + 2.0f);
        timeText.setTextColor(EcobeeWrap.normalTextColor);
        TextView coolText = dialogLayout.findViewById(R.id.cool);
        coolText.setTextSize(EcobeeWrap.generalFontSize + 2.0f);
        // A luminance below 0.5 counts as a dark background.
        if (ColorUtils.calculateLuminance(EcobeeWrap.backgroundColor) < 0.5) {
            // white cool text if dark theme
            coolText.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.white, null));
        }
        ((TextView) dialogLayout.findViewById(R.id.heat)).setTextSize(EcobeeWrap.generalFontSize + 2.0f);
        schedSpinner.setTextColor(EcobeeWrap.normalTextColor);
        // If showing the dialog fails, the error is only logged, and the caller gets no signal.
        try {
            builder.show();
        } catch (Exception exc) {
            ErrorLogger.getInstance().log(exc);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // set theme
        if (EcobeeWrap.themeIndex != -1) setTheme(EcobeeWrap.themeIndex);
        super.onCreate(savedInstanceState);
        // Inflate the view from a predefined XML layout
        setContentView(R.layout.schedule_activity_layout);
        // top menu bar
        try {
            Toolbar tb = findViewById(R.id.toolbar);
            setSupportActionBar(tb);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
        // Snackbars raised from static code and listeners are anchored here.
        coordinatorLayout = findViewById(R.id.coordinator);
        // set the main layout background
        ConstraintLayout constLayout = findViewById(R.id.schedLayout);
        if (null != constLayout) {
            constLayout.setBackgroundColor(EcobeeWrap.backgroundColor);
        }
        // paste FAB button for schedule pasting
        FloatingActionButton fabPaste = findViewById(R.id.pasteFab);
        fabPaste.setBackgroundTintList(ColorStateList.valueOf(EcobeeWrap.floatingBtnColor)); // background color
        // imageview tint
        if (ColorUtils.calculateLuminance(EcobeeWrap.floatingBtnColor) < 0.5) {
            // white if very dark background
            fabPaste.setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.darkWhite)));
        } else {
            fabPaste.setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.paleCharcoal)));
        }
        // add click listener to the fab
        fabPaste.setOnClickListener(new PasteScheduleClickListener(ScheduleActivity.this));
        // copy FAB button for schedule copying
        FloatingActionButton fabCopy = findViewById(R.id.copyFab);
        fabCopy.setBackgroundTintList(ColorStateList.valueOf(EcobeeWrap.floatingBtnColor)); // background color
        // imageview tint
        if (ColorUtils.calculateLuminance(EcobeeWrap.floatingBtnColor) < 0.5) {
            // white if very dark background
            fabCopy.setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.darkWhite)));
        } else {
            fabCopy.setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.paleCharcoal)));
        }
        // add click listener to the fab
        fabCopy.setOnClickListener(new CopyScheduleClickListener(ScheduleActivity.this));
        // get bundle info
        try {
            locationId = Objects.requireNonNull(getIntent().getExtras()).getString("locID");
        } catch (Exception ed) {
            ErrorLogger.getInstance().log(ed);
            locationId = null;
        }
        // no report data passed in bundle
        if (locationId == null || locationId.equalsIgnoreCase("")) {
            // finish() only requests the close. The rest of onCreate still runs, so each later
            // step guards or catches on its own.
            finish();
        }
        try {
            // Any failure here leaves location null, including when no location matches, because
            // clone on null throws. The check below handles that case.
            location = (Thermostat) Thermostat.findByName(locationId).clone();
        } catch (Exception ex) {
        }
        // failed to get schedule
        if (null == location) {
            EcobeeWrap.showSnackbar(coordinatorLayout, "Schedule loading error!");
            finish();
        }
        // action bar text
        try {
            Objects.requireNonNull(getSupportActionBar()).setTitle(location.mode);
        } catch (Exception ex) {
            finish();
        }
        // thermostats
        final ArrayList<String> thermostatNames = new ArrayList<>();
        try {
            // get thermostat names
            if (null == location || null == location.sensors || location.sensors.size() == 0) {
                EcobeeWrap.showSnackbar(coordinatorLayout, "Cannot load schedules!");
                finish();
            }
            // Each label gets two trailing spaces. Spinner position i matches index i in
            // location.sensors.
            for (Thermostat2 t : location.sensors) thermostatNames.add(t.name + "  ");
            if (location.sensors.size() > 0) {
                // Fragments built by the pager read this thermostat. It must be assigned before the
                // adapter is set.
                currentThermostat = location.sensors.get(0);
            } else {
                currentThermostat = new Thermostat2(); // lazy instantiate to stop null pointer error
            }
        } catch (Exception ex) {
            ErrorLogger.getInstance().log(ex);
            EcobeeWrap.showSnackbar(coordinatorLayout, "Schedule loading error!");
            finish();
        }
        // location spinner
        thermostatSpinner = findViewById(R.id.locSchedSpin);
        // update item list
        thermostatSpinner.setItems(thermostatNames); // list of thermostats
        // default selection
        if (thermostatNames.size() > 0) thermostatSpinner.q(0);
        // set the background color
        thermostatSpinner.setBackgroundColor(EcobeeWrap.backgroundColor);
        // set listener
        thermostatSpinner.setOnSpinnerItemSelectedListener(new AdAndTaskListener(this, 5));
        // pager for schedules
        pager = findViewById(R.id.scheduleFragContainer);
        // set adapter for pager
        pagerAdapter = new DayPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // tabs for pager
        tabs = findViewById(R.id.schTabs);
        tabs.setTabTextColors(EcobeeWrap.tabNormalColor, EcobeeWrap.tabSelectedColor);
        tabs.setBackgroundColor(EcobeeWrap.tabBackgroundColor);
        tabs.setSelectedTabIndicatorColor(EcobeeWrap.tabIndicatorColor);
        tabs.setupWithViewPager(pager, false);
        // The indicator height is given in pixels.
        tabs.setSelectedTabIndicatorHeight(10);
    }

    /**
     * One page per weekday. The "day" argument must be present, or requireNonNull throws while the
     * view is created.
     */
    public static class DayFragment extends Fragment {

        public DayPagerAdapter pagerAdapter;

        @Override
        public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // inflate the layout for this fragment
            View view = inflater.inflate(R.layout.schedule_fragment, container, false);
            int index = Objects.requireNonNull(getArguments()).getInt("day");
            final ListView lv = view.findViewById(R.id.schedule_list);
            // set adapter
            final ScheduleAdapter sa = new ScheduleAdapter(container.getContext(), index, currentThermostat);
            lv.setAdapter(sa);
            // action when item is clicked
            lv.setOnItemClickListener(new ScheduleItemClickListener(this, index, sa));
            return view;
        }
    }
}
