/*
 * Turns a comfort hold result into a toast using the context in b, which must be set before either
 * call arrives. On failure the result text is ignored and a fixed message naming the thermostat is
 * shown. Only success starts a refresh.
 */
package com.pridalix.ecobeewrap;

import android.content.Context;
import android.widget.Toast;

import app.thermostat.EcobeeSyncTask;
import app.thermostat.ComfortHoldResultCallback;

/**
 * Result of a comfort hold started from the quick-change widget: a toast, and on success a
 * background refresh so the widgets show the new comfort setting.
 */
public final class ComfortHoldCallback implements ComfortHoldResultCallback {
    public Context b;

    @Override
    public void onSuccess(String thermostatName, String comfort) {
        Toast.makeText(b, thermostatName + ": comfort setting changed to " + comfort, Toast.LENGTH_SHORT).show();
        new EcobeeSyncTask(b, null).execute();
    }

    @Override
    public void onFailure(String result, String thermostatName, String comfort) {
        Toast.makeText(b, thermostatName + ": comfort setting change failed!!", Toast.LENGTH_SHORT).show();
    }
}
