/*
 * Downloads and saves one month's report for a thermostat, then chains a task for the month
 * before, down to month 0, where it posts a completion notification. Each run renders the report
 * into an off-screen CombinedChart through ReportChartBuilder, saves it, then sleeps 30 seconds to
 * space out requests. A failed month is run again with the same month, carrying retryCount.
 */
package app.thermostat;

import android.content.Context;

import app.core.AsyncRequest;
import com.github.mikephil.charting.charts.CombinedChart;
import com.pridalix.ecobeewrap.MonthlyReport;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Collections;

public final class MonthlyReportLoadTask extends AsyncRequest<Void, Void, Boolean> {
	public final int year;
	public int month;
	public final Thermostat thermostat;
	public final WeakReference<Context> contextRef;
	public final WeakReference<CombinedChart> chartRef;
	/**
	 * Failed runs so far for this month; copied into each retry task.
	 */
	public int retryCount = 0;

	public MonthlyReportLoadTask(Context context, int month, int year, Thermostat thermostat) {
		super(3);
		contextRef = new WeakReference<>(context);
		this.month = month;
		this.year = year;
		this.thermostat = thermostat;
		this.chartRef = new WeakReference<>(new CombinedChart(context));
	}

	@Override public final Boolean doInBackground(Void... args) {
		Thermostat thermostat = this.thermostat;
		Calendar monthlyReportDate = Calendar.getInstance();
		monthlyReportDate.set(Calendar.YEAR, year);
		// Day 15 is set before the month so a long current day cannot roll a short month over; on
		// 31 March, setting month 1 stays in February.
		monthlyReportDate.set(Calendar.DAY_OF_MONTH, 15);
		monthlyReportDate.set(Calendar.MONTH, month);

		try {
			ReportChartBuilder builder = new ReportChartBuilder(null, chartRef.get(), null);
			String reportResult = MonthlyReport.fetchMonthlyReport(monthlyReportDate, thermostat);

			// A response containing "error" fails the run without rendering, which leads to a
			// retry.
			if (reportResult.contains("error"))
				return false;

			builder.reset();
			builder.renderChart(" monthly ", monthlyReportDate.getTime(), Collections.singletonList(reportResult), thermostat);
			builder.saveReport(null);

			// Wait 30 seconds before the next request
			Thread.sleep(30000);
		} catch (Exception e) {
			crash.ErrorLogger.a().b(e);
			return false;
		}

		return true;
	}

	/**
	 * On success the count is untouched. On failure retryCount++ compares and then adds, so a
	 * month runs once plus up to 10 retries and the chain then moves on as if it had succeeded.
	 */
	@Override public final void onPostExecute(Boolean result) {
		// If the monthly report fails to load, retry a maximum of 10 times
		if (result || retryCount++ >= 10) {
			// Once month 0 has been handled all months are done, otherwise move on to the previous month
			if (month <= 0) {
				// Month 0 ends the chain, as does any start month below it.
				NotificationHelper.postNotification(contextRef.get(), "Reports", "Retrieval of monthly reports completed", null, 2000);
			} else {
				retryCount = 0;
				new MonthlyReportLoadTask(contextRef.get(), --month, year, thermostat).execute();
			}
		} else {
			MonthlyReportLoadTask retry = new MonthlyReportLoadTask(contextRef.get(), month, year, thermostat);
			retry.retryCount = retryCount;
			retry.execute();
		}
	}
}
