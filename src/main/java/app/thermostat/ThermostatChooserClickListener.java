/*
 * Click handler that does nothing when the report has exactly one thermostat name. With zero names
 * or two or more, it builds an N2.b_2 on the report and fills its parameters with the text "Choose
 * thermostat", a CancelListener, the names as an array and a ThermostatPickerListener, then calls
 * j(). The picker resolves indices against thermostats, whose sensors must follow the order of
 * thermNames.
 */
package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.SensorReport;

import java.util.ArrayList;

public final class ThermostatChooserClickListener implements View.OnClickListener {
    public final Thermostat thermostats;
    public final SensorReport report;

    public ThermostatChooserClickListener(SensorReport report, Thermostat thermostats) {
        this.report = report;
        this.thermostats = thermostats;
    }

    @Override
    public void onClick(View v) {
        SensorReport sensorReport = this.report;
        if (sensorReport.thermNames.size() != 1) {
            G1.a_2 controller = new N2.b_2(sensorReport);
            j.k alertParams = (j.k) controller.d;
            alertParams.d = "Choose thermostat";
            alertParams.n = new CancelListener(1);
            ArrayList arrayList = sensorReport.thermNames;
            // toArray copies the names, so later edits to thermNames do not change this array.
            alertParams.q = (CharSequence[]) arrayList.toArray(new CharSequence[arrayList.size()]);
            alertParams.s = new ThermostatPickerListener(this, thermostats);
            controller.j();
        }
    }
}
