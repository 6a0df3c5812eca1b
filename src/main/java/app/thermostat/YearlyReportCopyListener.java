/*
 * On confirm, starts the MonthlyReportLoadTask chain for the chosen year and closes the report
 * screen. Calendar months count from 0, so in the current year the chain starts at last month: in
 * May (4) it starts at 3, April. Any other year starts at December (11), and each task then walks
 * back toward month 0.
 */
package app.thermostat;

import android.content.DialogInterface;

import com.pridalix.ecobeewrap.YearlyReport;

import java.util.Calendar;

public final class YearlyReportCopyListener implements DialogInterface.OnClickListener {
	public final YearlyReport report;
	public final int year;

	public YearlyReportCopyListener(final YearlyReport report, final int year) {
		this.report = report;
		this.year = year;
	}

	@Override public final void onClick(DialogInterface dialog, int which) {
		YearlyReport report = this.report;
		// locationId is matched by exact name; an unknown one falls back to the first location.
		Thermostat thermostat = Thermostat.findByName(report.locationId);
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		int year = this.year;

		if (year == currentYear)
			new MonthlyReportLoadTask(report.getApplicationContext(), Calendar.getInstance().get(Calendar.MONTH) - 1, year, thermostat).execute();
		else
			new MonthlyReportLoadTask(report.getApplicationContext(), 11, year, thermostat).execute();

		// The tasks were given the application context, so they hold no reference to this finished
		// activity.
		report.finish();
	}
}
