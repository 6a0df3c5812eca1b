/*
 * The sync result comes first. On success a ThermostatLoader reloads the location whose name is
 * locId and reports back to this same object. Only then does QuickChangeWidget.changeComfort run,
 * with the thermostat found by thermId. A failure at either stage ends in the same toast, and no
 * change is sent. All fields are fixed at construction, so the clicked widget's data is held
 * through both asynchronous steps.
 */
package com.pridalix.ecobeewrap;

import android.content.Context;
import android.widget.Toast;

import app.thermostat.LocationLoadCallback;
import app.thermostat.SyncResultCallback;
import app.thermostat.Thermostat;
import app.thermostat.Thermostat2;
import app.thermostat.ThermostatLoader;

/**
 * A quick-change widget click waiting for the login sync: once logged in, the thermostat's
 * location is loaded and then the comfort setting or mode is changed on the fresh data.
 */
public final class PendingComfortChange implements SyncResultCallback, LocationLoadCallback {
    public final QuickChangeWidget widget;
    public final Context context;
    public final String comfort;
    public final String friendlyComfort;
    public final String thermId;
    public final String thermName;
    public final String locId;

    public PendingComfortChange(QuickChangeWidget widget, Context context, String comfort, String friendlyComfort,
                                String thermId, String thermName, String locId) {
        this.widget = widget;
        this.context = context;
        this.comfort = comfort;
        this.friendlyComfort = friendlyComfort;
        this.thermId = thermId;
        this.thermName = thermName;
        this.locId = locId;
    }

    @Override
    public void onSuccess() {
        // Passing this as the loader's callback chains the second stage; the empty array gives the
        // task no arguments.
        new ThermostatLoader(context, false, Thermostat.findByName(locId), null, this).execute(new String[0]);
    }

    @Override
    public void onSyncError(String message) {
        Toast.makeText(context, thermName + " cannot change mode!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationLoaded(Thermostat thermostat, boolean doActionEnter) {
        // The thermostat is looked up only now, after the reload, so the change works on the fresh
        // data rather than on what was held when the widget was clicked.
        QuickChangeWidget.changeComfort(widget, context, Thermostat2.findThermostatById(thermId), comfort, friendlyComfort, thermName);
    }

    @Override
    public void onLocationError(String message, boolean doActionEnter) {
        Toast.makeText(context, thermName + " cannot change mode!", Toast.LENGTH_SHORT).show();
    }
}
