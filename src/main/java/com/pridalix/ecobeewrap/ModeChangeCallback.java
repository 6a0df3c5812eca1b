/*
 * Each instance is handed to a mode or comfort change request and turns its result into a toast. A
 * success also starts an EcobeeSyncTask so the widgets pick up the new state, while a failure only
 * toasts. The context field c is not set by the constructor and must be assigned before any result
 * arrives, because every branch uses it.
 */
package com.pridalix.ecobeewrap;

import android.content.Context;
import android.widget.Toast;

import app.thermostat.ActionCallback;
import app.thermostat.EcobeeSyncTask;
import app.thermostat.ComfortHoldResultCallback;

/**
 * Result of a mode change (off/auto) started from the quick-change widget: a toast, and on
 * success a background refresh so the widgets show the new mode. Kind 4 reports a comfort hold
 * started from the widget's comfort dialog instead.
 */
public final class ModeChangeCallback implements ActionCallback, ComfortHoldResultCallback {
    public final int kind;
    public Context c;

    public ModeChangeCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSuccess(String name, String mode) {
        // Kind 4 differs from the other kinds only in the success toast's wording; both paths
        // start the same refresh.
        if (kind == 4) {
            Toast.makeText(c, name + ": comfort setting changed to " + mode, Toast.LENGTH_SHORT).show();
            new EcobeeSyncTask(c, null).execute();
            return;
        }
        Toast.makeText(c, name + ": mode has been changed to " + mode, Toast.LENGTH_SHORT).show();
        new EcobeeSyncTask(c, null).execute();
    }

    @Override
    public void onFailure(String error, String name) {
        // This two-argument failure belongs to the mode change; a comfort change reports through
        // the three-argument overload below.
        Toast.makeText(c, name + ": something went wrong - mode is not changed!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFailure(String result, String thermostatName, String comfort) {
        Toast.makeText(c, thermostatName + ": comfort setting change failed!!", Toast.LENGTH_SHORT).show();
    }
}
