/*
 * A dialog-only activity started with thermostat and comfort extras. It asks how long to hold the
 * new comfort and passes each choice to a ComfortDialogClickListener.
 */
package com.pridalix.ecobeewrap;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.thermostat.ComfortDialogClickListener;

import crash.ErrorLogger;

public class ChangeComfortDialogFromWidget extends AppCompatActivity {
    /**
     * Filled from the extras; the listeners below are given this activity.
     */
    public String friendlyComfort;
    public String newComfort;
    public String thermId;
    public String thermName;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            // finish() does not end this method, so with no extras the reads below throw and the
            // catch logs the exception.
            finish();
        }
        try {
            this.thermId = extras.getString("thermID");
            this.thermName = extras.getString("thermName");
            this.friendlyComfort = extras.getString("friendlyComfort");
            this.newComfort = extras.getString("newComfort");
        } catch (Exception e) {
            ErrorLogger.getInstance().recordException(e);
            finish();
        }
        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this);
        // Items get listener mode 0 and Cancel gets 1. Item position is the index the listener
        // receives: 0 until next transition, 1 indefinitely, then 2 to 7 for 2 to 12 hours.
        alertDialogBuilder.setItems(new CharSequence[]{"Until next transition", "Indefinitely", "2 hours", "4 hours", "6 hours", "8 hours", "10 hours", "12 hours"}, new ComfortDialogClickListener(this, 0));
        alertDialogBuilder.setNegativeButton("Cancel", new ComfortDialogClickListener(this, 1));
        alertDialogBuilder.setTitle("Choose hold time");
        alertDialogBuilder.show();
    }
}
