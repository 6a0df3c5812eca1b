package com.pridalix.ecobeewrap;

import android.view.View;
import android.widget.AdapterView;

import app.thermostat.ScheduleRowHolder;
import app.thermostat.ScheduleAdapter;

/**
 * Opens the schedule entry dialog for a tapped row.
 */
public final class ScheduleItemClickListener implements AdapterView.OnItemClickListener {
    public final ScheduleActivity.DayFragment fragment;
    public final int day;
    public final ScheduleAdapter scheduleAdapter;

    public ScheduleItemClickListener(ScheduleActivity.DayFragment fragment, int day, ScheduleAdapter scheduleAdapter) {
        this.fragment = fragment;
        this.day = day;
        this.scheduleAdapter = scheduleAdapter;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int pos, long id) {
        ScheduleRowHolder holder = (ScheduleRowHolder) v.getTag();
        ScheduleActivity.DayFragment dayFragment = this.fragment;

        // Uses the day given at construction; the pos argument is unused. The entry index comes
        // from the Integer tag on holder.expandButton. The row's tag must be a ScheduleRowHolder,
        // or the casts throw.
        ScheduleActivity.showScheduleEntryDialog(dayFragment.getContext(), this.day, ((Integer) holder.expandButton.getTag()), this.scheduleAdapter, dayFragment.pagerAdapter);
    }
}
