/*
 * Copies the hour and minute picked in a time dialog into the given Calendar and writes the
 * formatted time onto the target button. It then stores the Calendar's instant in the activity's
 * start or end time.
 */
package app.thermostat;

import android.app.TimePickerDialog;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.pridalix.ecobeewrap.MainActivity;
import com.pridalix.ecobeewrap.R;

import java.util.Calendar;

/**
 * Handle user time selection.
 * @see TimePickerDialog
 * @see MainActivity
 */
public final class TimePickerListener implements TimePickerDialog.OnTimeSetListener {

    public final MainActivity activity;
    public final Calendar calendar;
    public final View targetView;

    public TimePickerListener(final MainActivity mainActivity, final Calendar dateTime, final View dateInputView) {
        activity = mainActivity;
        calendar = dateTime;
        targetView = dateInputView;
    }

    @Override
    public void onTimeSet(final TimePicker view, final int hour, final int minute)
    {
        // Only hour and minute change. The date and any seconds already in the Calendar are kept
        // in the stored millis.
        this.calendar.set(Calendar.HOUR_OF_DAY, hour);
        this.calendar.set(Calendar.MINUTE, minute);
        final Button vacationDateView = (Button) this.targetView;
        vacationDateView.setText(DateUtils.formatDateTime(this.activity, this.calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME));
        // Any target other than the start-time button updates endTimeMillis.
        if (this.targetView.getId() == R.id.XHC_Start_Time) {
            this.activity.startTimeMillis = this.calendar.getTimeInMillis();
        }
        else {
            this.activity.endTimeMillis = this.calendar.getTimeInMillis();
        }
    }
}
