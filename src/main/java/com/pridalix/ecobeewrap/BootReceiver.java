/*
 * On each broadcast it receives, restarts the background work. It runs a sync task, runs a
 * geofence task when a geofence latitude is saved, and schedules the data refresh.
 */
package com.pridalix.ecobeewrap;


import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.thermostat.EcobeeSyncTask;
import app.thermostat.GeofenceTask;

public class BootReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        EcobeeSyncTask ecobeeSyncTask = new EcobeeSyncTask(context.getApplicationContext(), null);
        ecobeeSyncTask.execute(new String[0]);
        // The package name plus "_preferences" is the name of the default preference file, and 0
        // is private mode.
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
        if (sharedPreferences.contains("GEOFENCE LATITUDE")) {
            new GeofenceTask(context).execute(new String[0]);
        }
        String string = sharedPreferences.getString("prefWidgetAutoRefresh", "60");
        try {
            // The preference is in minutes, so "60" gives 3,600,000 ms; text that does not parse
            // falls back to that same hour.
            EcobeeWrap.widgetAutoRefreshInterval = Long.parseLong(string) * 60000;
        } catch (Exception e) {
            EcobeeWrap.widgetAutoRefreshInterval = 3600000L;
        }
        // Runs only after the interval above has been set.
        RefreshDataJobService.scheduleRefresh(context);
    }
}
