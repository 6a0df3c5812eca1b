/*
 * A settings screen for the app's colors. The activity applies the theme, inflates its layout and
 * puts a ColorSettingsFragment into the settings container, then colors the container and sets up
 * a toolbar with an up button. The fragment inflates its preferences from the color XML and wires
 * the two reset entries to ResetColorsPreferenceListener. It also gives every color picker one
 * shared EmptyCallback as its change listener, then returns the library's normal view.
 */
package com.pridalix.ecobeewrap;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import text.StringJoiner;

import androidx.appcompat.app.AppCompatActivity;

import crash.ErrorLogger;

public class ColorSettingsActivity extends AppCompatActivity {

    /**
     * Public and static with a no-argument constructor, as the fragment manager needs in order to
     * re-create it after the activity is restored.
     */
    public static class ColorSettingsFragment extends PreferenceFragmentCompat {
        @Override
        public final void onCreatePreferences(Bundle savedInstanceState, String str) {
            // Throws unless the fragment's own setup has created the manager first.
            PreferenceManager prefsStore = getPreferenceManager();
            if (prefsStore == null) {
                throw new RuntimeException("This should be called after super.onCreate.");
            }
            // Inflates the whole color_preferences tree; null means no existing hierarchy is
            // merged in.
            PreferenceScreen screen = prefsStore.inflateFromResource(requireContext(), R.xml.color_preferences, null);
            Preference preference = screen;
            // A non-null key picks a nested screen as the root. A key that is not found gives
            // null, which also fails the instanceof test and throws.
            if (str != null) {
                preference = screen.findPreference(str);
                if (!(preference instanceof PreferenceScreen)) {
                    throw new IllegalArgumentException(StringJoiner.concat("Preference object with key ", str, " is not a PreferenceScreen"));
                }
            }
            // With no key, the top screen itself is used.
            setPreferenceScreen((PreferenceScreen) preference);
        }

        /**
         * Runs after onCreatePreferences, so the preferences looked up here already exist. A key
         * missing from the XML returns null, and the call on it throws; a preference of another
         * type fails the ColorPreferenceCompat cast.
         */
        @Override
        public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            // true marks the app-color reset entry and false the report-color one; each listener
            // also gets this fragment.
            findPreference("prefResetAppColors").setOnPreferenceClickListener(new ResetColorsPreferenceListener(this, true));
            findPreference("prefResetReportColors").setOnPreferenceClickListener(new ResetColorsPreferenceListener(this, false));
            // One EmptyCallback instance is shared by every color picker below.
            EmptyCallback emptyCallback = new EmptyCallback();
            ((ColorPreferenceCompat) findPreference("prefNotiBackgroundColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefWidgetBackgroundColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefWidgetHeaderBackgroundColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefWidgetPrimaryColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefWidgetTextColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefBackgroundColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefNormalTextColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefCurrentTempColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefHeatPickerColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefCoolPickerColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefPickerTextColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefTempArrowsPickerColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefThermWidgetCircleColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefComfortBtnActiveColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefTabBackgroundColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefTabNormalColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefTabSelectedColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefTabIndicatorColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefFloatingBtnColor")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefColorLine1")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefColorLine2")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefColorTherm1")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefColorTherm2")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefColorTherm3")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefColorTherm4")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefColorTherm5")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefColorTherm6")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefColorTherm7")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefColorTherm8")).setOnPreferenceChangeListener(emptyCallback);
            ((ColorPreferenceCompat) findPreference("prefColorTherm9")).setOnPreferenceChangeListener(emptyCallback);
            // All listeners are attached first; the view itself comes from the library unchanged.
            return super.onCreateView(layoutInflater, viewGroup, bundle);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The theme is set before setContentView so that the inflated views use it.
        setTheme(EcobeeWrap.themeIndex);
        setContentView(R.layout.activity_color_settings);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // replace() is called with no tag. commit() runs later, so the fragment's views do not
        // exist yet when the lines below run.
        transaction.replace(R.id.settings_container, new ColorSettingsFragment(), null);
        transaction.commit();
        try {
            // The container comes from the layout just set, so it can be colored right away.
            findViewById(R.id.settings_container).setBackgroundColor(EcobeeWrap.backgroundColor);
            setSupportActionBar((Toolbar) findViewById(R.id.colorSettingsToolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            ErrorLogger.getInstance().recordException(e);
        }
    }
}
