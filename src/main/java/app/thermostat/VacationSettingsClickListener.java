/*
 * Dialog button handler that applies vacation heat and cool settings from two spinners. When both
 * spinners are past position 0, it starts a ThermostatTask with the activity's current location,
 * start and end times, and ThermostatCallbacks. It then stores the selections as AWAY_COOL and
 * AWAY_HEAT. Otherwise it only shows an error message.
 */
package app.thermostat;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.widget.AppCompatSpinner;

import com.pridalix.ecobeewrap.MainActivity;

public final class VacationSettingsClickListener implements DialogInterface.OnClickListener {
    public final AppCompatSpinner coolSpinner;
    public final AppCompatSpinner heatSpinner;
    public final String thermostatId;
    public final MainActivity activity;

    public VacationSettingsClickListener(MainActivity activity, AppCompatSpinner coolSpinner, AppCompatSpinner heatSpinner, String thermostatId) {
        this.activity = activity;
        this.coolSpinner = coolSpinner;
        this.heatSpinner = heatSpinner;
        this.thermostatId = thermostatId;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity mainActivity = this.activity;
        // Position 0 counts as no choice, and both spinners need a real one. For example, cool at
        // 3 with heat at 0 is rejected.
        if(coolSpinner.getSelectedItemPosition() != 0 && heatSpinner.getSelectedItemPosition() != 0) {
            String obj = coolSpinner.getSelectedItem().toString();
            String obj2 = heatSpinner.getSelectedItem().toString();
            mainActivity.showMessage("Updating vacation settings...");
            // Arguments go as thermostatId, an empty string, heat, then cool, which is the reverse
            // of the order the spinners were read.
            new ThermostatTask(mainActivity.currentLocation, mainActivity.startTimeMillis, mainActivity.endTimeMillis, new ThermostatCallbacks(mainActivity)).e(thermostatId, "", obj2, obj);
            SharedPreferences forContext = androidx.preference.PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());
            // The selections are saved right after e is called, without waiting for the callbacks,
            // so they are stored whatever the update's outcome.
            forContext.edit().putString("AWAY_COOL", obj).apply();
            forContext.edit().putString("AWAY_HEAT", obj2).apply();
            return;
        }
        mainActivity.showMessage("Invalid heat or cool setting!");
    }
}
