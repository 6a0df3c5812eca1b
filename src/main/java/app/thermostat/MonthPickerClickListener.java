/*
 * Click listener that holds one MonthlyReport and, on every click, calls d on that report's
 * monthPicker, whichever view was clicked.
 */
package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.MonthlyReport;

/**
 * Forwards every click to the report's month picker.
 */
public final class MonthPickerClickListener implements View.OnClickListener {
    public final MonthlyReport report;

    public MonthPickerClickListener(MonthlyReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View v) {
        this.report.monthPicker.d();
    }
}
