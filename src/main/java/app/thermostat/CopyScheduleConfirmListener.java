/*
 * Copies one day's schedule over each day the user ticked in the shared settings JSON, refreshes
 * the open list and the pager, then starts a ReportTask for the current thermostat.
 */
package app.thermostat;

import android.content.DialogInterface;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.ScheduleActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public final class CopyScheduleConfirmListener implements DialogInterface.OnClickListener {
	public final int day;
	public final ScheduleActivity activity;
	/**
	 * Ticked dialog positions, which index into targetDays rather than being day numbers.
	 */
	public final ArrayList<Integer> targets;
	/**
	 * Maps a dialog position to a day; with source day 2, position 2 maps to day 3.
	 */
	public final ArrayList<Integer> targetDays;
	public final ScheduleAdapter adapter;

	public CopyScheduleConfirmListener(ScheduleActivity activity, int day, ArrayList<Integer> targets, ArrayList<Integer> targetDays, ScheduleAdapter adapter) {
		this.activity = activity;
		this.day = day;
		this.targets = targets;
		this.targetDays = targetDays;
		this.adapter = adapter;
	}

	@Override public final void onClick(DialogInterface dialog, int which) {
		try {
			// The settings JSON is edited in place, so everything reading currentThermostat sees
			// the new schedule.
			JSONArray scheduleArray = ScheduleActivity.currentThermostat.settingsJson.getJSONArray("schedule");
			JSONArray copiedSchedule = scheduleArray.getJSONArray(day);

			// Each target gets its own copy, so a later edit of one day leaves the others alone.
			for (int j = 0; j < targets.size(); j++)
				scheduleArray.put(targetDays.get(targets.get(j)), new JSONArray(copiedSchedule.toString()));

			// Both the open list and the pager are refreshed, since the changed days may be on
			// other pages.
			adapter.notifyDataSetChanged();
			activity.pagerAdapter.notifyDataSetChanged();
			new ReportTask(ScheduleActivity.currentThermostat, activity.pagerAdapter).execute();
		} catch (Exception e) {
			// An error stops the loop, but days already overwritten keep their copies.
			crash.ErrorLogger.a().b(e);
			EcobeeWrap.showSnackbar(ScheduleActivity.coordinatorLayout, "Failed to copy schedule!");
		}
	}
}
