/*
 * Calls YearlyReport.changeYear with false on click; the forward listener passes true to the same
 * method.
 */
package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.YearlyReport;

public final class YearlyReportBackClickListener implements View.OnClickListener {
	public final YearlyReport report;

	public YearlyReportBackClickListener(final YearlyReport report) {
		this.report = report;
	}

	@Override public void onClick(View view) {
		YearlyReport.changeYear(report, false);
	}
}
