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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import java.text.DecimalFormat;
import java.util.Objects;

import org.json.JSONObject;

import listeners.ItemClickListener;
import crash.ErrorLogger;
import app.thermostat.DialogActionListener;
import app.thermostat.NameClickListener;
import app.thermostat.SaveClickListener;
import app.thermostat.Thermostat;
import app.thermostat.Thermostat2;
import app.thermostat.ThermostatListAdapter3;

public class ComfortActivity extends AppCompatActivity {
    /**
     * Static so showComfortEditor can read it. It stays null until onCreate runs, so the editor
     * must open only after that.
     */
    public static ThermostatListAdapter3 comfortAdapter = null;
    public static CoordinatorLayout coordinatorLayout;
    public Thermostat comfort;
    public JSONObject comfortJson;
    public String locationId;
    public int selectedIndex;

    /**
     * Selects the entry whose text matches d. "0.###" drops trailing zeros: 72.0 gives "72", 21.5
     * gives "21.5", 21.5555 gives "21.556".
     */
    public static void selectSpinnerValue(AppCompatSpinner appCompatSpinner, Double d) {
        // Starts at the item count, which the check below treats as no match, as it does the -1
        // that getPosition gives for a value not in the list.
        int count = appCompatSpinner.getCount();
        try {
            count = ((ArrayAdapter) appCompatSpinner.getAdapter()).getPosition(new DecimalFormat("0.###").format(d));
        } catch (Exception e) {
            ErrorLogger.getInstance().recordException(e);
        }
        if (count >= 0 && count < appCompatSpinner.getCount()) {
            try {
                appCompatSpinner.setSelection(count);
            } catch (Exception e2) {
                ErrorLogger.getInstance().recordException(e2);
            }
        }
    }

    /**
     * Opens the edit dialog for one comfort; str is its key in comfortAdapter.entries.
     */
    public static void showComfortEditor(ComfortActivity comfortActivity, String str) {
        ArrayAdapter<CharSequence> coolAdapter;
        if (!str.contains("zzzz")) {
            comfortActivity.comfortJson = (JSONObject) comfortAdapter.entries.get(str);
        } else {
            // A "zzzz" key stands for a new comfort, based on a copy of the first one.
            try {
                // The round trip through toString gives an independent copy, so edits leave the
                // first comfort untouched.
                comfortActivity.comfortJson = new JSONObject(comfortAdapter.entries.get(comfortAdapter.keys.get(0)).toString());
                // Owner "user" keeps the name field editable below.
                comfortActivity.comfortJson.put("owner", "user");
                comfortActivity.comfortJson.put("name", "New comfort");
                comfortActivity.comfortJson.put("climateRef", "");
            } catch (Exception e) {
                ErrorLogger.getInstance().recordException(e);
            }
        }
        View viewInflate = LayoutInflater.from(comfortActivity).inflate(2131558495, null);
        ConstraintLayout constraintLayout = (ConstraintLayout) viewInflate.findViewById(2131362046);
        SwitchMaterial switchMaterial = (SwitchMaterial) viewInflate.findViewById(2131362070);
        SwitchMaterial switchMaterial2 = (SwitchMaterial) viewInflate.findViewById(2131362274);
        SwitchMaterial switchMaterial3 = (SwitchMaterial) viewInflate.findViewById(2131362904);
        AppCompatSpinner appCompatSpinner = (AppCompatSpinner) viewInflate.findViewById(2131362073);
        AppCompatSpinner appCompatSpinner2 = (AppCompatSpinner) viewInflate.findViewById(2131362277);
        EditText editText = (EditText) viewInflate.findViewById(2131362655);
        switchMaterial.setTextSize(EcobeeWrap.generalFontSize);
        switchMaterial2.setTextSize(EcobeeWrap.generalFontSize);
        editText.setTextSize(EcobeeWrap.generalFontSize);
        editText.setTextColor(EcobeeWrap.normalTextColor.intValue());
        TextView textView = (TextView) viewInflate.findViewById(2131362474);
        textView.setTextSize(EcobeeWrap.generalFontSize);
        textView.setTextColor(EcobeeWrap.normalTextColor.intValue());
        try {
            // Fan switches are on for any mode other than "auto"; the third switch is on when the
            // comfort is not occupied.
            switchMaterial.setChecked(!comfortActivity.comfortJson.getString("coolFan").equals("auto"));
            switchMaterial2.setChecked(!comfortActivity.comfortJson.getString("heatFan").equals("auto"));
            switchMaterial3.setChecked(!comfortActivity.comfortJson.getBoolean("isOccupied"));
            editText.setText(comfortActivity.comfortJson.getString("name"));
            editText.setTextSize(EcobeeWrap.generalFontSize);
            // System-owned comforts keep their name; only the text field is locked.
            if (comfortActivity.comfortJson.getString("owner").equals("system")) {
                editText.setEnabled(false);
            }
        } catch (Exception e2) {
            ErrorLogger.getInstance().recordException(e2);
        }
        // The name as loaded, before any edits, goes to the save handler.
        String string = editText.getText().toString();
        int themeLayoutRes = EcobeeWrap.getThemeLayoutRes();
        ArrayAdapter heatAdapter = ArrayAdapter.createFromResource(comfortActivity, themeLayoutRes, 2131558677);
        heatAdapter.setDropDownViewResource(2131558674);
        // Dark backgrounds (luminance under 0.5) get the other cool-list resources; the heat list
        // is the same for both.
        if (androidx.core.graphics.ColorUtils.calculateLuminance(EcobeeWrap.backgroundColor) < 0.5d) {
            coolAdapter = ArrayAdapter.createFromResource(comfortActivity, themeLayoutRes, 2131558676);
            coolAdapter.setDropDownViewResource(2131558673);
        } else {
            coolAdapter = ArrayAdapter.createFromResource(comfortActivity, themeLayoutRes, 2131558675);
            coolAdapter.setDropDownViewResource(2131558672);
        }
        appCompatSpinner2.setAdapter(heatAdapter);
        appCompatSpinner.setAdapter(coolAdapter);
        try {
            // Stored in tenths of a degree: 725 becomes 72.5.
            double d = comfortActivity.comfortJson.getDouble("heatTemp") / 10.0d;
            // In Celsius mode the converted text may use a comma as the decimal mark, so it is
            // swapped for a dot before parsing.
            selectSpinnerValue(appCompatSpinner2, EcobeeWrap.useCelsius ? Double.parseDouble(Thermostat2.toCelsius(Double.toString(d)).replaceAll(",", ".")) : d);
            double d2 = comfortActivity.comfortJson.getDouble("coolTemp") / 10.0d;
            selectSpinnerValue(appCompatSpinner, EcobeeWrap.useCelsius ? Double.parseDouble(Thermostat2.toCelsius(Double.toString(d2)).replaceAll(",", ".")) : d2);
        } catch (Exception e3) {
            ErrorLogger.getInstance().recordException(e3);
        }
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(comfortActivity);
        alertDialogBuilder.setView(viewInflate);
        alertDialogBuilder.setPositiveButton("Save", new DialogActionListener(2));
        alertDialogBuilder.setNegativeButton("Cancel", new DialogActionListener(1));
        // create() keeps the dialog object for the button listener below.
        AlertDialog dialog = alertDialogBuilder.create();
        try {
            dialog.show();
            // Attached after show(). The Save listener gets every input, the original name and the
            // dialog.
            dialog.getButton(-1).setOnClickListener(new SaveClickListener(comfortActivity, editText, string, dialog, appCompatSpinner, appCompatSpinner2, switchMaterial, switchMaterial2, switchMaterial3));
        } catch (Exception e4) {
            ErrorLogger.getInstance().recordException(e4);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // -1 means no theme has been chosen, so the default theme stays.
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
        coordinatorLayout = (CoordinatorLayout) findViewById(2131362032);
        LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) findViewById(2131362310);
        if (linearLayoutCompat != null) {
            linearLayoutCompat.setBackgroundColor(EcobeeWrap.backgroundColor);
        }
        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(2131362222);
        floatingActionButton.setBackgroundTintList(ColorStateList.valueOf(EcobeeWrap.floatingBtnColor));
        // A dark button gets one icon tint and a light one the other, so the icon stays visible.
        if (androidx.core.graphics.ColorUtils.calculateLuminance(EcobeeWrap.floatingBtnColor) < 0.5d) {
            floatingActionButton.setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), 2131099785)));
        } else {
            floatingActionButton.setSupportImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), 2131099655)));
        }
        floatingActionButton.setOnClickListener(new NameClickListener(this));
        Bundle extras = getIntent().getExtras();
        // Throws when the intent has no extras.
        Objects.requireNonNull(extras);
        String string = extras.getString("locID");
        this.locationId = string;
        if (string == null || string.equalsIgnoreCase("")) {
            finish();
        }
        try {
            // Edits go to a clone, not to the object findByName returned.
            this.comfort = (Thermostat) Thermostat.findByName(this.locationId).clone();
        } catch (Exception e2) {
            String message = Objects.toString(e2.getMessage(), "");
            Objects.requireNonNull(message);
            // Errors whose message mentions null are not logged; the comfort is left null either
            // way.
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
            // The title is the comfort's mode field.
            getSupportActionBar().setTitle(this.comfort.mode);
        } catch (Exception e3) {
            finish();
        }
        ListView listView = (ListView) findViewById(R.id.specificComfortListView);
        ThermostatListAdapter3 thermostatListAdapter3 = new ThermostatListAdapter3(this, this.comfort);
        // Stored statically before use so showComfortEditor sees this screen's adapter.
        comfortAdapter = thermostatListAdapter3;
        listView.setAdapter(thermostatListAdapter3);
        listView.setOnItemClickListener(new ItemClickListener(this, 3));
    }
}
