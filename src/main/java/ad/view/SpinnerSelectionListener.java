/*
 * Turns a schedule-item pick into button text. newIndex selects a climate ref from keys, and that
 * ref is looked up in ScheduleActivity.currentThermostat.climatesByRef. The climate's coolTemp and
 * heatTemp, divided by ten, are written to the cool and heat buttons. With the app-wide useCelsius
 * flag set, both strings pass through Thermostat2.toCelsius first. Any failure on the way, such as
 * an index past keys or a ref with no climate, is logged, and both buttons keep their old text
 * because they are only set at the end.
 */
package ad.view;

import android.widget.Button;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.ScheduleActivity;

import org.json.JSONObject;

import java.util.ArrayList;

import crash.ErrorLogger;
import app.thermostat.Thermostat2;

/**
 * Three roles in one class. As the schedule editor's item listener it shows the picked schedule
 * item's cool and heat set points (stored in tenths of a degree) on the two buttons. The other
 * members are Firestore's and Firebase's (a mutation batch result and a component container) and
 * are reached by code that never runs here.
 */
public final class SpinnerSelectionListener implements p5.a_2 {
    /**
     * Climate refs in the same order as the picker's items, since newIndex indexes this list
     * directly.
     */
    public final ArrayList<String> keys;
    public final Button coolButton;
    public final Button heatButton;
    public final SwitchMaterial aux1;
    public final SwitchMaterial aux2;

    public ArrayList listeners = new ArrayList();
    public Object batch;
    public Object streamToken;
    public Object mutationResults;
    public Object docVersions;
    public Object commitVersion;

    public SpinnerSelectionListener(ArrayList<String> keys, Button cool, Button heat, SwitchMaterial aux1, SwitchMaterial aux2) {
        this.keys = keys;
        this.coolButton = cool;
        this.heatButton = heat;
        this.aux1 = aux1;
        this.aux2 = aux2;
    }

    public Object get(Class type) {
        return null;
    }

    @Override
    public void g(int oldIndex, CharSequence oldItem, int newIndex, Object newItem) {
        try {
            JSONObject climate = (JSONObject) ScheduleActivity.currentThermostat.climatesByRef.get(keys.get(newIndex));
            // For example, a coolTemp of 780 gives "78.0".
            String cool = Double.toString(climate.getDouble("coolTemp") / 10.0);
            String heat = Double.toString(climate.getDouble("heatTemp") / 10.0);
            if (EcobeeWrap.useCelsius) {
                cool = Thermostat2.toCelsius(cool);
                heat = Thermostat2.toCelsius(heat);
            }
            coolButton.setText(cool);
            heatButton.setText(heat);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }
    }
}
