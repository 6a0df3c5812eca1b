package app.thermostat;

import android.content.DialogInterface;

import com.pridalix.ecobeewrap.SensorReport;

/**
 * Applies a thermostat picked in the chooser dialog to its sensor report and reloads that report.
 */
public final class ThermostatPickerListener implements DialogInterface.OnClickListener {
    public final ThermostatChooserClickListener chooser;
    public final Thermostat thermostats;

    public ThermostatPickerListener(ThermostatChooserClickListener chooser, Thermostat thermostats) {
        this.chooser = chooser;
        this.thermostats = thermostats;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Thermostat thermostats = this.thermostats;
        SensorReport sensorReport = chooser.report;
        // Index i addresses thermostats.sensors, so that list must match the order of the names
        // shown. A bad index is caught and passed to crash.ErrorLogger.a().b.
        try {
            sensorReport.thermostatButton.setTag(((Thermostat2) thermostats.sensors.get(i)).identifier);
            sensorReport.thermostatButton.setLabel(((Thermostat2) thermostats.sensors.get(i)).name);
            dialogInterface.dismiss();
            // The report task receives the tag that was just set above.
            new ReportTask(sensorReport, 4).e(sensorReport.locationId, sensorReport.currentDate, sensorReport.thermostatButton.getTag());
        } catch (Exception e) {
            crash.ErrorLogger.a().b(e);
        }
    }
}
