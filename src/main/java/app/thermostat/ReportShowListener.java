package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.MonthlyReport;

/**
 * Passes true to shiftMonth; ReportHideListener passes false.
 */
public final class ReportShowListener implements View.OnClickListener {
    public final MonthlyReport report;

    public ReportShowListener(MonthlyReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View v) { MonthlyReport.shiftMonth(this.report, true); }
}
