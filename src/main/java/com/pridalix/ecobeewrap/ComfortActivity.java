/*
 * Shows the comfort settings for one thermostat location and edits them in a dialog. onCreate
 * reads the location id, loads a cloned Thermostat and fills the list through a ComfortListAdapter
 * kept in the static comfortAdapter. The static showComfortEditor reads its entries from that same
 * adapter, so onCreate must have run first. The editor fills two switches, an unoccupied switch, a
 * name field and two temperature spinners from the comfort's JSON. It then hands all of them to a
 * SaveClickListener on the dialog's Save button.
 */
package com.pridalix.ecobeewrap;

import androidx.core.content.ContextCompat;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import java.text.DecimalFormat;
import java.util.Objects;

import org.json.JSONObject;

import crash.ErrorLogger;
import app.thermostat.DialogActionListener;
import app.thermostat.AddComfortClickListener;
import app.thermostat.SaveClickListener;
import app.thermostat.Thermostat;
import app.thermostat.Thermostat2;
import app.thermostat.ComfortListAdapter;

public class ComfortActivity extends AppCompatActivity {
    /**
     * Shared by all instances and by the static editor; each onCreate replaces it.
     */
    public static ComfortListAdapter comfortAdapter = null;
    /**
     * Set from the layout in onCreate and used for the load-error snackbar.
     */
    public static CoordinatorLayout coordinatorLayout;
    public Thermostat comfort;
    /**
     * The comfort being edited, set by showComfortEditor.
     */
    public JSONObject comfortJson;
    public String locationId;
    public int selectedIndex;

    public static void selectSpinnerValue(AppCompatSpinner appCompatSpinner, Double d) {
        // Starts at the item count, which the check below treats as no match, as it does the -1
        // that getPosition gives for a value not in the list.
        int count = appCompatSpinner.getCount();
        try {
            // Formats with at most three decimals and no trailing zeros: 70.0 becomes "70" and
            // 21.5 becomes "21.5". The result must match a spinner entry's text exactly.
            count = ((ArrayAdapter) appCompatSpinner.getAdapter()).getPosition(new DecimalFormat("0.###").format(d));
        } catch (Exception e) {
            ErrorLogger.getInstance().recordException(e);
        }
        // An index out of range means no match, and the spinner keeps its current item.
        if (count >= 0 && count < appCompatSpinner.getCount()) {
            try {
                appCompatSpinner.setSelection(count);
            } catch (Exception e2) {
                ErrorLogger.getInstance().recordException(e2);
            }
        }
    }

    public static void showComfortEditor(ComfortActivity comfortActivity, String str) {
        ArrayAdapter<CharSequence> coolAdapter;
        // Any other key names an existing entry in the adapter.
        if (!str.contains("zzzz")) {
            comfortActivity.comfortJson = (JSONObject) comfortAdapter.entries.get(str);
        } else {
            // A "zzzz" key stands for a new comfort, based on a copy of the first one.
            try {
                // The first entry is round-tripped through a string, so edits to this copy leave
                // the original untouched.
                comfortActivity.comfortJson = new JSONObject(comfortAdapter.entries.get(comfortAdapter.keys.get(0)).toString());
                comfortActivity.comfortJson.put("owner", "user");
                comfortActivity.comfortJson.put("name", "New comfort");
                comfortActivity.comfortJson.put("climateRef", "");
            } catch (Exception e) {
                ErrorLogger.getInstance().recordException(e);
            }
        }
        View dialogView = LayoutInflater.from(comfortActivity).inflate(R.layout.dialog_comfort_edit, null);
        SwitchMaterial coolFanSwitch = dialogView.findViewById(R.id.coolFanSwitch);
        SwitchMaterial heatFanSwitch = dialogView.findViewById(R.id.heatFanSwitch);
        SwitchMaterial unoccupiedSwitch = dialogView.findViewById(R.id.unoccupiedSwitch);
        AppCompatSpinner coolSpinner = dialogView.findViewById(R.id.comfortCoolSpinner);
        AppCompatSpinner heatSpinner = dialogView.findViewById(R.id.comfortHeatSpinner);
        EditText editText = dialogView.findViewById(R.id.name_input);
        coolFanSwitch.setTextSize(EcobeeWrap.generalFontSize);
        heatFanSwitch.setTextSize(EcobeeWrap.generalFontSize);
        editText.setTextSize(EcobeeWrap.generalFontSize);
        editText.setTextColor(EcobeeWrap.normalTextColor.intValue());
        TextView textView = dialogView.findViewById(R.id.comfortEditHint);
        textView.setTextSize(EcobeeWrap.generalFontSize);
        textView.setTextColor(EcobeeWrap.normalTextColor.intValue());
        try {
            // A fan setting other than "auto" turns its switch on. The unoccupied switch shows the
            // inverse of isOccupied.
            coolFanSwitch.setChecked(!comfortActivity.comfortJson.getString("coolFan").equals("auto"));
            heatFanSwitch.setChecked(!comfortActivity.comfortJson.getString("heatFan").equals("auto"));
            unoccupiedSwitch.setChecked(!comfortActivity.comfortJson.getBoolean("isOccupied"));
            editText.setText(comfortActivity.comfortJson.getString("name"));
            editText.setTextSize(EcobeeWrap.generalFontSize);
            // System-owned comforts keep their name, so the field is locked.
            if (comfortActivity.comfortJson.getString("owner").equals("system")) {
                editText.setEnabled(false);
            }
        } catch (Exception e2) {
            ErrorLogger.getInstance().recordException(e2);
        }
        // Captured after the JSON fills the field, so it holds the current name, or the field's
        // earlier text if the reads above threw.
        String originalName = editText.getText().toString();
        int tempArrayRes = EcobeeWrap.tempArrayRes();
        ArrayAdapter heatAdapter = ArrayAdapter.createFromResource(comfortActivity, tempArrayRes, R.layout.spinner_item_heat);
        heatAdapter.setDropDownViewResource(R.layout.spinner_dropdown_heat);
        // A dark background, with luminance under 0.5, gets the dark cool spinner layouts; the
        // heat spinner uses one style either way.
        if (androidx.core.graphics.ColorUtils.calculateLuminance(EcobeeWrap.backgroundColor) < 0.5d) {
            coolAdapter = ArrayAdapter.createFromResource(comfortActivity, tempArrayRes, R.layout.spinner_item_cool_dark);
            coolAdapter.setDropDownViewResource(R.layout.spinner_dropdown_cool_dark);
        } else {
            coolAdapter = ArrayAdapter.createFromResource(comfortActivity, tempArrayRes, R.layout.spinner_item_cool);
            coolAdapter.setDropDownViewResource(R.layout.spinner_dropdown_cool);
        }
        heatSpinner.setAdapter(heatAdapter);
        coolSpinner.setAdapter(coolAdapter);
        try {
            // Temperatures are stored in tenths, so 705 becomes 70.5. In Celsius mode the value is
            // converted, and commas become dots so parseDouble accepts the text.
            double heatTemp = comfortActivity.comfortJson.getDouble("heatTemp") / 10.0d;
            selectSpinnerValue(heatSpinner, EcobeeWrap.useCelsius ? Double.parseDouble(Thermostat2.toCelsius(Double.toString(heatTemp)).replaceAll(",", ".")) : heatTemp);
            double coolTemp = comfortActivity.comfortJson.getDouble("coolTemp") / 10.0d;
            selectSpinnerValue(coolSpinner, EcobeeWrap.useCelsius ? Double.parseDouble(Thermostat2.toCelsius(Double.toString(coolTemp)).replaceAll(",", ".")) : coolTemp);
        } catch (Exception e3) {
            ErrorLogger.getInstance().recordException(e3);
        }
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(comfortActivity);
        alertDialogBuilder.setView(dialogView);
        // These listeners go on the default buttons; Save's listener is replaced once the dialog
        // is shown.
        alertDialogBuilder.setPositiveButton("Save", new DialogActionListener(2));
        alertDialogBuilder.setNegativeButton("Cancel", new DialogActionListener(1));
        AlertDialog dialog = alertDialogBuilder.create();
        try {
            dialog.show();
            // getButton gives null until show() has run. A listener set straight on the button
            // stops the dialog from closing by itself, which is why the dialog is passed in.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new SaveClickListener(comfortActivity, editText, originalName, dialog, coolSpinner, heatSpinner, coolFanSwitch, heatFanSwitch, unoccupiedSwitch));
        } catch (Exception e4) {
            ErrorLogger.getInstance().recordException(e4);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A value of -1 leaves the current theme in place.
        if (EcobeeWrap.themeIndex != -1) {
            setTheme(EcobeeWrap.themeIndex);
        }
        setContentView(R.layout.activity_specific_comfort);
        try {
            setSupportActionBar((Toolbar) findViewById(R.id.comfortToolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            ErrorLogger.getInstance().recordException(e);
        }
        coordinatorLayout = findViewById(R.id.comfortCoordinator);
        LinearLayoutCompat linearLayoutCompat = findViewById(R.id.comfortListLayout);
        if (linearLayoutCompat != null) {
            linearLayoutCompat.setBackgroundColor(EcobeeWrap.backgroundColor);
        }
        FloatingActionButton floatingActionButton = findViewById(R.id.comfortAddFab);
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(EcobeeWrap.floatingBtnColor));
        // A dark button gets a light icon, and a light button gets a dark one.
        if (androidx.core.graphics.ColorUtils.calculateLuminance(EcobeeWrap.floatingBtnColor) < 0.5d) {
            floatingActionButton.setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.fab_icon_light)));
        } else {
            floatingActionButton.setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.fab_icon_dark)));
        }
        floatingActionButton.setOnClickListener(new AddComfortClickListener(this));
        Bundle extras = getIntent().getExtras();
        // Throws here when there are no extras, before any id is read.
        Objects.requireNonNull(extras);
        String string = extras.getString("locID");
        this.locationId = string;
        // finish() does not stop this method; the lookup below still runs with the missing id.
        if (string == null || string.equalsIgnoreCase("")) {
            finish();
        }
        try {
            // Works on a clone, not on the stored Thermostat.
            this.comfort = (Thermostat) Thermostat.findByName(this.locationId).clone();
        } catch (Exception e2) {
            String message = Objects.toString(e2.getMessage(), "");
            Objects.requireNonNull(message);
            // Errors whose message contains "null" are not logged.
            if (!message.contains("null")) {
                ErrorLogger.getInstance().recordException(e2);
            }
            this.comfort = null;
        }
        if (this.comfort == null) {
            EcobeeWrap.showSnackbar(coordinatorLayout, "Comfort loading error!");
            finish();
        }
        try {
            // A failure here, such as a null comfort, also ends the activity.
            getSupportActionBar().setTitle(this.comfort.mode);
        } catch (Exception e3) {
            finish();
        }
        ListView listView = (ListView) findViewById(R.id.specificComfortListView);
        ComfortListAdapter thermostatListAdapter3 = new ComfortListAdapter(this, this.comfort);
        // Kept in the static field so showComfortEditor can read the entries.
        comfortAdapter = thermostatListAdapter3;
        listView.setAdapter(thermostatListAdapter3);
        // The click listener gets this activity and the value 3.
        listView.setOnItemClickListener(new ComfortItemClickListener(this, 3));
    }
}
