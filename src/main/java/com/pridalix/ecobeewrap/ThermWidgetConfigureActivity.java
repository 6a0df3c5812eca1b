/*
 * onCreate shows the location picker at once. If no locations are loaded yet, it first starts a
 * login sync through AdAndTaskListener, which can call showLocationPicker later. A pick goes
 * through saveLocation, which stores the key, draws the widget and returns RESULT_OK with the
 * widget id. Cancelling the dialog finishes with the cancelled result set at the start.
 */
package com.pridalix.ecobeewrap;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import app.thermostat.AdAndTaskListener;
import app.thermostat.EcobeeSyncTask;
import app.thermostat.Thermostat;

/**
 * Placing a thermostat widget: the user picks the location it shows, stored as
 * "appwidget_<id>". Without loaded locations a login sync runs first (retried every three minutes
 * while it fails).
 */
public class ThermWidgetConfigureActivity extends Activity {
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent carries no id, and then onCreate closes
     * the activity at once.
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Backing out leaves the result cancelled, so the host does not add the widget.
        setResult(RESULT_CANCELED);
        // -1 means no theme was chosen, so the default theme stays.
        if (EcobeeWrap.themeIndex != -1)
            setTheme(EcobeeWrap.themeIndex);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        if (EcobeeWrap.locations.isEmpty()) {
            new EcobeeSyncTask(this, new AdAndTaskListener(this, 7), null).execute();
        } else {
            showLocationPicker();
        }
    }

    /**
     * Lists the locations by name; may be called from a worker thread (the sync retry).
     */
    public final void showLocationPicker() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The sync can finish after the user has left, and no dialog is shown for a
                // finishing activity, whose window may already be gone.
                if (isFinishing()) {
                    return;
                }
                // ids and names are filled in the same loop, so the dialog's index picks the
                // matching id. A location's name is the key stored for the widget, its mode is the
                // label, and an empty mode shows "Default".
                final ArrayList<String> ids = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();
                for (Thermostat location : EcobeeWrap.locations) {
                    ids.add(location.name);
                    names.add(location.mode.equals("") ? "Default" : location.mode);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(ThermWidgetConfigureActivity.this);
                builder.setTitle("Choose location");
                builder.setItems(names.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveLocation(ids.get(which));
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * The preference is written before updateWidget because updateWidget reads this key and draws
     * nothing without it. apply() updates the in-memory copy at once, so that read sees the new
     * value.
     */
    public final void saveLocation(String locationId) {
        getSharedPreferences(ThermWidget.PREFS_NAME, 0).edit().putString("appwidget_" + appWidgetId, locationId).apply();
        ThermWidget.updateWidget(this, AppWidgetManager.getInstance(this), appWidgetId);
        Intent result = new Intent();
        // The host needs the widget id back with RESULT_OK to keep the widget.
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, result);
        finish();
    }
}
