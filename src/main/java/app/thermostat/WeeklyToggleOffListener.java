/*
 * Click handler that calls the static WeeklyReport.changeDay for the held report, passing false;
 * WeeklyToggleOnListener passes true.
 */
package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.WeeklyReport;

public final class WeeklyToggleOffListener implements View.OnClickListener {
    public final WeeklyReport report;

    public WeeklyToggleOffListener(WeeklyReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View v) {
        WeeklyReport.changeDay(report, false);
    }
}
