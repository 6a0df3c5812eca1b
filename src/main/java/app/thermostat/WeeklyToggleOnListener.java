/*
 * Click handler that calls the static WeeklyReport.changeDay for the held report, passing true;
 * WeeklyToggleOffListener passes false.
 */
package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.WeeklyReport;

public final class WeeklyToggleOnListener implements View.OnClickListener {
    public final WeeklyReport report;

    public WeeklyToggleOnListener(WeeklyReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View v) {
        WeeklyReport.changeDay(report, true);
    }
}
