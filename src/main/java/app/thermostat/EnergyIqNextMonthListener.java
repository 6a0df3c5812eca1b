/*
 * Calls the report's static changeMonth with true; the previous-month listener passes false, so
 * the flag alone sets the direction.
 */
package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.EnergyIQReport;

/**
 * The EnergyIQ report's "next" button: moves the report one month forward.
 */
public final class EnergyIqNextMonthListener implements View.OnClickListener {
    public final EnergyIQReport report;

    public EnergyIqNextMonthListener(EnergyIQReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View view) {
        EnergyIQReport.changeMonth(report, true);
    }
}
