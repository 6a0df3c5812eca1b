/*
 * Calls the report's static changeMonth with false; the next-month listener passes true, so the
 * flag alone sets the direction.
 */
package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.EnergyIQReport;

/**
 * The EnergyIQ report's "previous" button: moves the report one month back.
 */
public final class EnergyIqPrevMonthListener implements View.OnClickListener {
    public final EnergyIQReport report;

    public EnergyIqPrevMonthListener(EnergyIQReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View view) {
        EnergyIQReport.changeMonth(report, false);
    }
}
