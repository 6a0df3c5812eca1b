/*
 * Click handler that shows the datePicker held by the given SensorReport; the clicked view is
 * ignored.
 */
package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.SensorReport;

public final class ShowDialogClickListener implements View.OnClickListener {
    public final SensorReport report;

    public ShowDialogClickListener(SensorReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View v) {
        report.datePicker.show();
    }
}
