/*
 * Click listener holding one SensorReport; every click, whichever view sent it, makes one static
 * SensorReport.changeDate call with that report and false. Nothing else runs on click.
 */
package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.SensorReport;

/**
 * Counterpart of SensorNextDayListener: it passes false to SensorReport.changeDate for the
 * report.
 */
public final class SensorPrevDayListener implements View.OnClickListener {
    public final SensorReport report;

    public SensorPrevDayListener(SensorReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View v) {
        SensorReport.changeDate(this.report, false);
    }
}
