/*
 * Click listener holding one SensorReport; every click, whichever view sent it, makes one static
 * SensorReport.changeDate call with that report and true.
 */
package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.SensorReport;

/**
 * Passes true to SensorReport.changeDate for the report. SensorPrevDayListener passes false.
 */
public final class SensorNextDayListener implements View.OnClickListener {
    public final SensorReport report;

    public SensorNextDayListener(SensorReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View v) {
        SensorReport.changeDate(this.report, true);
    }
}
