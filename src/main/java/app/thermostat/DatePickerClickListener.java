/*
 * Handles a date picked for one of three report screens, and mode picks the cast. Mode 0 expects a
 * SensorReport, 1 a UsageReport, and any other value a WeeklyReport. A mismatched holder throws
 * ClassCastException. Every branch copies the report's today and overwrites year, month and day. A
 * date after today is rejected with a snackbar. Otherwise the branch updates the date button label
 * and starts a ReportTask only when the date differs from the stored one.
 */
package app.thermostat;

import android.app.DatePickerDialog;
import android.text.format.DateUtils;
import android.widget.DatePicker;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;
import com.pridalix.ecobeewrap.SensorReport;
import com.pridalix.ecobeewrap.UsageReport;
import com.pridalix.ecobeewrap.WeeklyReport;

import java.util.Calendar;

public final class DatePickerClickListener implements DatePickerDialog.OnDateSetListener {
    public final androidx.appcompat.app.AppCompatActivity reportHolder;
    public final int mode;

    public DatePickerClickListener(androidx.appcompat.app.AppCompatActivity reportHolder, int mode) {
        this.mode = mode;
        this.reportHolder = reportHolder;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
        androidx.appcompat.app.AppCompatActivity reportHolder = this.reportHolder;

        switch (mode) {
            case 0:
                Calendar calendar = Calendar.getInstance();
                SensorReport sensorReport = (SensorReport) reportHolder;
                // Starting from today keeps today's time of day. Picking today's own date gives
                // exactly today, which is not after it and is accepted; picking tomorrow is
                // rejected.
                calendar.setTime(sensorReport.today);
                calendar.set(Calendar.YEAR, i);
                calendar.set(Calendar.MONTH, i2);
                calendar.set(Calendar.DAY_OF_MONTH, i3);
                if (!calendar.getTime().after(sensorReport.today)) {
                    sensorReport.dateButton.setLabel(DateUtils.formatDateTime(sensorReport, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE));
                    // Calendar.compareTo compares the instants in milliseconds, so re-picking the
                    // stored date skips the reload.
                    if (calendar.compareTo(sensorReport.currentDate) != 0) {
                        sensorReport.currentDate = calendar;
                        // The sensor report passes the thermostat tag as a third argument. The
                        // usage and weekly reports use codes 5 and 6 and pass only location and
                        // date.
                        new ReportTask(sensorReport, 4).e(sensorReport.locationId, calendar, sensorReport.thermostatButton.getTag());
                    }
                } else {
                    EcobeeWrap.showSnackbar(sensorReport.findViewById(R.id.weather_report_layout), "Cannot set a future date!");
                }
                break;
            case 1:
                Calendar calendar2 = Calendar.getInstance();
                UsageReport usageReport = (UsageReport) reportHolder;
                calendar2.setTime(usageReport.today);
                calendar2.set(Calendar.YEAR, i);
                calendar2.set(Calendar.MONTH, i2);
                calendar2.set(Calendar.DAY_OF_MONTH, i3);
                if (!calendar2.getTime().after(usageReport.today)) {
                    usageReport.dateButton.setLabel(DateUtils.formatDateTime(usageReport, calendar2.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE));
                    // In this branch every inner break leaves the switch just as the outer break
                    // does.
                    if (calendar2.compareTo(usageReport.currentDate) != 0) {
                        usageReport.currentDate = calendar2;
                        new ReportTask(usageReport, 5).e(usageReport.locationId, calendar2);
                        break;
                    }
                } else {
                    EcobeeWrap.showSnackbar(usageReport.findViewById(R.id.weather_report_layout), "Cannot set a future date!");
                    break;
                }
                break;
            default:
                Calendar calendar3 = Calendar.getInstance();
                WeeklyReport weeklyReport = (WeeklyReport) reportHolder;
                calendar3.setTime(weeklyReport.today);
                calendar3.set(Calendar.YEAR, i);
                calendar3.set(Calendar.MONTH, i2);
                calendar3.set(Calendar.DAY_OF_MONTH, i3);
                if (!calendar3.getTime().after(weeklyReport.today)) {
                    weeklyReport.dateButton.setLabel(DateUtils.formatDateTime(weeklyReport, calendar3.getTimeInMillis(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NUMERIC_DATE));
                    // The weekly report keeps its selected date in cal, not currentDate, and this
                    // check and assignment must use that field.
                    if (calendar3.compareTo(weeklyReport.cal) != 0) {
                        weeklyReport.cal = calendar3;
                        new ReportTask(weeklyReport, 6).e(weeklyReport.locationId, calendar3);
                        break;
                    }
                } else {
                    EcobeeWrap.showSnackbar(weeklyReport.findViewById(R.id.weather_report_layout), "Cannot set a future date!");
                    break;
                }
                break;
        }
    }
}
