package com.pridalix.ecobeewrap;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Objects;

import app.thermostat.SettingsFragment;

import crash.ErrorLogger;

/**
 * Activity that shows the settings fragment
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set theme
        setTheme(EcobeeWrap.themeIndex);
        // Inflate the view from a predefined XML layout
        setContentView(R.layout.settings_activity_layout);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.settingsFrm, new SettingsFragment(), null);
        // commit() runs the transaction asynchronously. The fragment's own views are not there yet
        // when this returns.
        fragmentTransaction.commit(); // save the changes
        // Styling and toolbar failures are only logged. The settings fragment still shows.
        try {
            // set the main layout background
            findViewById(R.id.settingsFrm).setBackgroundColor(EcobeeWrap.backgroundColor);
            // toolbar
            Toolbar tb = findViewById(R.id.settingsToolbar);
            setSupportActionBar(tb);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
            ErrorLogger.getInstance().log(ex);
        }
    }
}
