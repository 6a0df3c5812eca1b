/*
 * Click listener bound to one MonthlyReport; each click calls the static MonthlyReport.shiftMonth
 * with that report and true, whichever view fired it.
 */
package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.MonthlyReport;

/**
 * Passes true to shiftMonth; MonthlyPrevMonthListener passes false.
 */
public final class MonthlyNextMonthListener implements View.OnClickListener {
    public final MonthlyReport report;

    public MonthlyNextMonthListener(MonthlyReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View v) { MonthlyReport.shiftMonth(this.report, true); }
}
