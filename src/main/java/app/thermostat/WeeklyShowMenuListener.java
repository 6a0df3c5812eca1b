/*
 * Opens the weekly report's date picker whenever the view it is attached to is clicked.
 */
package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.WeeklyReport;

public final class WeeklyShowMenuListener implements View.OnClickListener {
    public final WeeklyReport report;

    public WeeklyShowMenuListener (WeeklyReport report) {
        this.report = report;
    }

    @Override
    public void onClick (View v) {
        report.datePicker.show();
    }
}
