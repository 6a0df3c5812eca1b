/*
 * Saves the value picked in the schedule entry dialog into one day of the current thermostat's
 * schedule JSON. It finds the clicked time's slot by matching its text against
 * ScheduleAdapter.timeOptions and writes the picked option there. The value is carried forward
 * over the following slots that held the same old value. Then it refreshes the day's row and
 * starts a ReportTask with the pager adapter.
 */
package app.thermostat;

import android.content.DialogInterface;
import android.widget.TextView;

import com.skydoves.powerspinner.PowerSpinnerView;
import com.pridalix.ecobeewrap.DayPagerAdapter;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.ScheduleActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public final class ScheduleSaveListener implements DialogInterface.OnClickListener {
	public final int day;
	public final int startToggleIndex;
	public final TextView clickedView;
	public final ArrayList<String> options;
	public final ScheduleAdapter adapter;
	public final PowerSpinnerView spinner;
	public final DayPagerAdapter reloader;

	public ScheduleSaveListener(int day, TextView clickedView, int startToggleIndex, ScheduleAdapter adapter, ArrayList<String> options, PowerSpinnerView spinner, DayPagerAdapter reloader) {
		this.day = day;
		this.clickedView = clickedView;
		this.startToggleIndex = startToggleIndex;
		this.adapter = adapter;
		this.options = options;
		this.spinner = spinner;
		this.reloader = reloader;
	}

	@Override public final void onClick(DialogInterface dialog, int which) {
		String originalValue;
		int paramIndex;
		JSONArray dayScheduleArray;
		try {
			dayScheduleArray = ScheduleActivity.currentThermostat.settingsJson.getJSONArray("schedule").getJSONArray(day);
			String clickedViewValue = clickedView.getText().toString();

			// Find the paramIndex of the time cell that was clicked
			for (paramIndex=0; paramIndex < 48; paramIndex++) {
				if (ScheduleAdapter.timeOptions[paramIndex].equals(clickedViewValue))
					break;
			}

			// With no match among the 48 options paramIndex ends at 48, becomes -1 and is reported
			// before anything is written.
			if (paramIndex >= 48)
				paramIndex = -1;

			if (paramIndex == -1) {
				EcobeeWrap.showSnackbar(ScheduleActivity.coordinatorLayout, "Error saving schedule!");
				return;
			}
		} catch (Exception e) {
			crash.ErrorLogger.a().b(e);
			EcobeeWrap.showSnackbar(ScheduleActivity.coordinatorLayout, "Failed to save schedule!");
			return;
		}

		try {
			// We first move ahead and determine the length of the toggle block because the schedule may be changing as we update it
			int toggleEndIndex = dayScheduleArray.length();

			// A start index of -1 skips this block, leaving toggleEndIndex at the array length.
			if (startToggleIndex > -1) {
				originalValue = dayScheduleArray.getString(startToggleIndex);

				// toggleEndIndex becomes the first slot after the start whose value differs; for
				// [a,a,a,b] from 0 it is 3.
				for (int i = startToggleIndex + 1; i < dayScheduleArray.length(); i++) {
					if (!dayScheduleArray.getString(i).equals(originalValue)) {
						toggleEndIndex = i;
						break;
					}
				}

				adapter.toggleCell(startToggleIndex, true);
			}

			// Read after toggleCell, so it reflects any change that call made.
			originalValue = dayScheduleArray.getString(paramIndex);
			String newValue = options.get(spinner.getSelectedIndex());
			dayScheduleArray.put(paramIndex, newValue);

			// Spreads the new value forward until a different value or toggleEndIndex; slots
			// [a,a,b] from paramIndex with value c become [c,c,b].
			for (int i=paramIndex + 1; i < dayScheduleArray.length(); i++) {
				if (i >= toggleEndIndex)
					break;
				else if (dayScheduleArray.getString(i).equals(originalValue))
					dayScheduleArray.put(i, newValue);
				else
					break;
			}

			adapter.refreshRow(day);

			new ReportTask(ScheduleActivity.currentThermostat, reloader).execute();
		} catch (Exception e) {
			crash.ErrorLogger.a().b(e);
			EcobeeWrap.showSnackbar(ScheduleActivity.coordinatorLayout, "Failed to save schedule!");
		}
	}
}
