package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.MonthlyReport;

/**
 * Passes false to shiftMonth; ReportShowListener passes true.
 */
public final class ReportHideListener implements View.OnClickListener {
    public final MonthlyReport report;

    public ReportHideListener(MonthlyReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View v) { MonthlyReport.shiftMonth(this.report, false); }
}
