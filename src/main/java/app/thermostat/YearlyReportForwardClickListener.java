/*
 * Calls YearlyReport.changeYear with true on click; the back listener passes false to the same
 * method.
 */
package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.YearlyReport;

public final class YearlyReportForwardClickListener implements View.OnClickListener {
	public final YearlyReport report;

	public YearlyReportForwardClickListener(final YearlyReport report) {
		this.report = report;
	}

	@Override public void onClick(View view) {
		YearlyReport.changeYear(report, true);
	}
}
