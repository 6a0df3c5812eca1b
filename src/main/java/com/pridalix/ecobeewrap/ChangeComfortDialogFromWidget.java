package com.pridalix.ecobeewrap;

import android.os.Bundle;

import compat.AlertParams;
import androidx.appcompat.app.AppCompatActivity;

import app.thermostat.ComfortDialogClickListener;

import crash.ErrorLogger;

public class ChangeComfortDialogFromWidget extends AppCompatActivity {
    public String friendlyComfort;
    public String newComfort;
    public String thermId;
    public String thermName;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
        }
        try {
            // All four values come from intent extras under these exact keys; a missing key leaves
            // the field null.
            this.thermId = extras.getString("thermID");
            this.thermName = extras.getString("thermName");
            this.friendlyComfort = extras.getString("friendlyComfort");
            this.newComfort = extras.getString("newComfort");
        } catch (Exception e) {
            // Any failure here is logged and the activity closes.
            ErrorLogger.getInstance().recordException(e);
            finish();
        }
        material.AlertDialogBuilder alertDialogBuilder = new material.AlertDialogBuilder(this);
        // The same listener class handles the items (0) and Cancel (1). The order of this list
        // fixes each hold choice's position.
        alertDialogBuilder.setItems(new CharSequence[]{"Until next transition", "Indefinitely", "2 hours", "4 hours", "6 hours", "8 hours", "10 hours", "12 hours"}, new ComfortDialogClickListener(this, 0));
        alertDialogBuilder.setNegativeButton("Cancel", new ComfortDialogClickListener(this, 1));
        ((AlertParams) alertDialogBuilder.params).title = "Choose hold time";
        alertDialogBuilder.show();
    }
}
