/*
 * Click listener bound to one MonthlyReport; each click calls the static MonthlyReport.shiftMonth
 * with that report and false, whichever view fired it.
 */
package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.MonthlyReport;

/**
 * Passes false to shiftMonth; MonthlyNextMonthListener passes true.
 */
public final class MonthlyPrevMonthListener implements View.OnClickListener {
    public final MonthlyReport report;

    public MonthlyPrevMonthListener(MonthlyReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View v) { MonthlyReport.shiftMonth(this.report, false); }
}
