package app.thermostat;

import android.app.DatePickerDialog;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.pridalix.ecobeewrap.MainActivity;
import com.pridalix.ecobeewrap.R;

import java.util.Calendar;

/**
 * Handle user date selection.
 * @see DatePickerDialog.OnDateSetListener
 */
public final class DatePickerListener
        implements DatePickerDialog.OnDateSetListener {

    /**
     * The activity whose startTimeMillis or endTimeMillis receives the result.
     */
    public final MainActivity activity;
    /**
     * The caller's calendar. It is changed in place, so the caller sees the new date.
     */
    public final Calendar calendar;
    public final View targetView;

    /**
     * Create a date-picker listener.
     * @see MainActivity
     * @see Calendar
     * @see View
     * @param mainActivity Parent activity.
     * @param dateTime Calendar associated with the given time.
     * @param dateInputView Button which displays the formatted date.
     */
    public DatePickerListener(final MainActivity mainActivity, final Calendar dateTime, final View dateInputView) {
        activity = mainActivity;
        calendar = dateTime;
        targetView = dateInputView;
    }

    /**
     * monthOfYear is zero-based like Calendar.MONTH, so it is set unchanged. Only the date fields
     * change; the time of day already in the calendar is kept.
     */
    @Override
    public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth)
    {
        this.calendar.set(Calendar.YEAR, year);
        this.calendar.set(Calendar.MONTH, monthOfYear);
        this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // The target view must be a Button, or this cast throws.
        final Button vacationDateView = (Button) this.targetView;
        vacationDateView.setText(
                DateUtils.formatDateTime(this.activity, this.calendar.getTimeInMillis(),
                        DateUtils.FORMAT_ABBREV_MONTH
                ));
        // Only XHC_Start_Time_Date writes the start time; any other target writes the end time.
        if (this.targetView.getId() == R.id.XHC_Start_Time_Date)
            this.activity.startTimeMillis = this.calendar.getTimeInMillis();
        else
            this.activity.endTimeMillis = this.calendar.getTimeInMillis();
    }
}
