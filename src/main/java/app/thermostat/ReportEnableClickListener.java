package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.SensorReport;

/**
 * Passes true to SensorReport.changeDate for the report. ReportDisableClickListener passes false.
 */
public final class ReportEnableClickListener implements View.OnClickListener {
    public final SensorReport report;

    public ReportEnableClickListener(SensorReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View v) {
        SensorReport.changeDate(this.report, true);
    }
}
