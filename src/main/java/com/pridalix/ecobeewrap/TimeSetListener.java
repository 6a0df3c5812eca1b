/*
 * Each hour has two slots, so the index is hourOfDay * 2, plus 1 for minutes 30 to 59. For example
 * 14:45 picks slot 29 and 14:10 picks slot 28. timeOptions needs 48 entries, and the seconds are
 * ignored.
 */
package com.pridalix.ecobeewrap;

import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import app.thermostat.ScheduleAdapter;

/**
 * Writes the picked time into the schedule editor's time text, as the label of its half-hour slot
 * (ScheduleSaveListener finds the slot by comparing the text with ScheduleAdapter.timeOptions).
 */
public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final TextView timeText;

    public TimeSetListener(TextView timeText) {
        this.timeText = timeText;
    }

    @Override
    public void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
        timeText.setText(ScheduleAdapter.timeOptions[hourOfDay * 2 + minute / 30]);
    }
}
