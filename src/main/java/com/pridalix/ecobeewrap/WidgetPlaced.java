/*
 * Runs when a widget is placed or reconfigured. It reads the widget id from the launching intent
 * and calls finish() when the id is missing. It then builds a yes/no prompt about including
 * sensors, whose listeners receive the shared preferences and a result intent carrying the id.
 */
package com.pridalix.ecobeewrap;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import j.k;

import N2.b_2;

import app.thermostat.ExpandSensorsClickListener;

public class WidgetPlaced extends Activity {

    public int appWidgetId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first so the host sees a cancelled result if the activity finishes before another
        // result is set.
        setResult(RESULT_CANCELED);
        if (EcobeeWrap.themeIndex != -1)
            setTheme(EcobeeWrap.themeIndex);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            extras.getBoolean("CONFIG");

        }

        // INVALID_APPWIDGET_ID is 0, so this catches both a missing id and absent extras, where
        // the field keeps its default of 0.
        if (appWidgetId == 0) {
            finish();
        }

        //result intent carrying the widget id
        Intent intent = new Intent();
        intent.putExtra("appWidgetId", appWidgetId);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        //ask whether the widget should list the sensors
        final b_2 ab = new b_2(this);
        ((k) ab.d).d = "Include sensors?";
        // Both listeners get the same prefs and result intent and differ only in the last
        // argument: 1 for yes, 0 for no.
        ab.p("Yes", new ExpandSensorsClickListener(this, prefs, intent, 1));
        ab.n("No", new ExpandSensorsClickListener(this, prefs, intent, 0));
        ab.j();

    }
}
