/*
 * Lets the user pick which thermostat sensor a quick-change home-screen widget controls. onCreate
 * flattens the sensors of every entry in EcobeeWrap.locations into two parallel lists, names for
 * the spinner and identifiers for lookup. It then reads the widget id from the launching intent
 * and preselects the identifier saved for that widget in shared preferences, with cancel handled
 * by a WidgetSaveClickListener built with this activity.
 */
package com.pridalix.ecobeewrap;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

import app.thermostat.Thermostat2;
import app.thermostat.Thermostat;
import app.thermostat.WidgetSaveClickListener;

public class QuickChangeWidgetConfigureActivity extends Activity {

    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public Spinner spinner;
    /**
     * Spinner labels: index i here matches index i in values, so both lists must always be filled
     * together.
     */
    public final ArrayList<String> labels = new ArrayList<>();
    public final ArrayList<String> values = new ArrayList<>();
    public final WidgetSaveClickListener configChoiceClickListener = new WidgetSaveClickListener(this);
    public static final int NO_SELECTION = 0;

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Set before anything else so that backing out or finishing early reports a cancelled
        // configuration to the widget host.
        setResult(RESULT_CANCELED);
        // When themeIndex is -1 the activity keeps its default theme.
        if (EcobeeWrap.themeIndex != -1)
            setTheme(EcobeeWrap.themeIndex);
        setContentView(R.layout.quick_change_widget_configure);

        findViewById(R.id.cancel_button).setOnClickListener(configChoiceClickListener);
        spinner = findViewById(R.id.QuickChangeWidgetSelector);
        for (Thermostat location : EcobeeWrap.locations) {
            for (Thermostat2 thermostat : location.sensors) {
                labels.add(thermostat.name);
                values.add(thermostat.identifier);
            }
        }
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_selectable_list_item, labels));

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Without a widget id there is nothing to configure, so the activity closes with the
        // cancelled result already set.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        // Preselect the entry whose identifier was saved for this widget
        SharedPreferences sp = getSharedPreferences("com.pridalix.ecobeewrap.QuickChangeWidget", 0);
        String result = sp.getString("appwidget_" + appWidgetId, null);
        if (result == null) {
            result = "";
        }
        // No saved identifier, or one that is no longer among the sensors, leaves the first entry
        // selected.
        int selection = NO_SELECTION;
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).equals(result)) {
                selection = i;
                break;
            }
        }

        spinner.setSelection(selection);
    }
}
