/*
 * Opens the report's month selector whenever the attached view is clicked.
 */
package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.EnergyIQReport;

public final class EnergyReportClickListener implements View.OnClickListener {
    public final EnergyIQReport report;

    public EnergyReportClickListener(EnergyIQReport report) {
        this.report = report;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.report.monthSelector.show();
    }
}
