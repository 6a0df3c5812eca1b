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
    public final int position;
    public final ScheduleAdapter items;

    public ScheduleItemClickListener(ScheduleActivity.DayFragment fragment, int position, ScheduleAdapter items) {
        this.fragment = fragment;
        this.position = position;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int pos, long id) {
        ScheduleRowHolder holder = (ScheduleRowHolder) v.getTag();
        ScheduleActivity.DayFragment dayFragment = this.fragment;

        // Uses the position given at construction, not the pos argument. The entry index comes
        // from the Integer tag on holder.expandButton. The row's tag must be a ScheduleRowHolder,
        // or the casts throw.
        ScheduleActivity.showScheduleEntryDialog(dayFragment.getContext(), this.position, ((Integer) holder.expandButton.getTag()), this.items, dayFragment.adapter);
    }
}
