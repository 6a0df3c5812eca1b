package com.pridalix.ecobeewrap;

import preference.PrefsStore;
import preference.ThermostatSeries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import strings.StringJoiner;

import compat.CompatActivity;

import logging.ErrorLogger;

public class ColorSettingsActivity extends CompatActivity {

    /**
     * Preference screen for the app's color choices; its listeners are wired in onCreateView.
     */
    public static class ColorSettingsFragment extends ThermostatSeries {
        @Override
        public final void onCreatePreferences(String str) {
            PrefsStore prefsStore = this.preferenceManager;
            // The manager exists only after super.onCreate, so this must not run earlier.
            if (prefsStore == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            PreferenceScreen screen = prefsStore.inflateFromResource(requireContext(), 2132148225, null);
            Preference preference = screen;
            // With a key, that nested screen becomes the root; any other kind of preference is
            // rejected.
            if (str != null) {
                preference = screen.B(str);
                if (!(preference instanceof PreferenceScreen)) {
                    throw new IllegalArgumentException(StringJoiner.concat("Preference object with key ", str, " is not a PreferenceScreen"));
                }
            }
            setPreferenceScreen((PreferenceScreen) preference);
        }

        @Override
        public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            // Listeners go in before super.onCreateView builds the view. Each key must exist in
            // the XML, or findPreference returns nothing and this throws. The flag picks the
            // reset: true for app colors, false for report colors.
            findPreference("prefResetAppColors").h = new ResetColorsPreferenceListener(this, true);
            findPreference("prefResetReportColors").h = new ResetColorsPreferenceListener(this, false);
            // One shared callback instance serves every color picker below. Each key must name a
            // ColorPreferenceCompat, or the cast throws.
            EmptyCallback emptyCallback = new EmptyCallback();
            ((ColorPreferenceCompat) findPreference("prefNotiBackgroundColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefWidgetBackgroundColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefWidgetHeaderBackgroundColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefWidgetPrimaryColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefWidgetTextColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefBackgroundColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefNormalTextColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefCurrentTempColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefHeatPickerColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefCoolPickerColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefPickerTextColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefTempArrowsPickerColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefThermWidgetCircleColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefComfortBtnActiveColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefTabBackgroundColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefTabNormalColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefTabSelectedColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefTabIndicatorColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefFloatingBtnColor")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefColorLine1")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefColorLine2")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefColorTherm1")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefColorTherm2")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefColorTherm3")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefColorTherm4")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefColorTherm5")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefColorTherm6")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefColorTherm7")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefColorTherm8")).g = emptyCallback;
            ((ColorPreferenceCompat) findPreference("prefColorTherm9")).g = emptyCallback;
            // Built last, after every preference has its listener.
            return super.onCreateView(layoutInflater, viewGroup, bundle);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The theme is set before setContentView so the inflated views pick it up.
        setTheme(EcobeeWrap.themeIndex);
        setContentView(R.layout.activity_color_settings);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        a_2 transaction = new a_2(supportFragmentManager);
        transaction.f(R.id.settings_container, new ColorSettingsFragment(), null);
        transaction.i(false);
        // A missing toolbar or action bar is logged rather than closing the screen.
        try {
            findViewById(R.id.settings_container).setBackgroundColor(EcobeeWrap.backgroundColor);
            setSupportActionBar((Toolbar) findViewById(R.id.colorSettingsToolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            ErrorLogger.getInstance().recordException(e);
        }
    }
}
