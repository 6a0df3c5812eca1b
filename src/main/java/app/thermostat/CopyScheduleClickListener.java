/*
 * Handles the copy button of a day's schedule page: it finds the page's schedule list through the
 * clicked view's parent, builds the names of the other six days and opens a dialog with them.
 * Ticked positions collect in selectedDays. The Copy button hands them, with dayIndexes to map
 * each position back to a real day, to CopyScheduleConfirmListener, which does the copy.
 */
package app.thermostat;

import android.view.View;
import android.widget.ListView;

import com.pridalix.ecobeewrap.R;
import com.pridalix.ecobeewrap.ScheduleActivity;

import java.util.ArrayList;

public final class CopyScheduleClickListener implements View.OnClickListener {
	public final ScheduleActivity activity;

	public CopyScheduleClickListener(ScheduleActivity activity) {
		this.activity = activity;
	}

	@Override public void onClick(View view) {
		// The list is found through the button's parent, so the button must share a layout with
		// schedule_list, whose adapter must be a ScheduleAdapter.
		ListView listView = ((View)view.getParent()).findViewById(R.id.schedule_list);
		ScheduleAdapter adapter = (ScheduleAdapter)listView.getAdapter();

		ArrayList<Integer> selectedDays = new ArrayList<>();
		// The day shown in the pager is the source and is left out of the choices.
		int currentDay = activity.pager.getCurrentItem();
		// Six entries: every day except the one on screen, with count as the next free slot.
		// Example: current day 2 gives dayIndexes [0,1,3,4,5,6].
		CharSequence[] days = new CharSequence[6];
		int count = 0;
		ArrayList<Integer> dayIndexes = new ArrayList<>();

		for (int i = 0; i < 7; i++) {
			if (i != currentDay) {
				days[count] = ScheduleActivity.dayNames[i];
				dayIndexes.add(i);
				count++;
			}
		}

		N2.b_2 builder = new N2.b_2(activity);
		((j.k)builder.d).d = "Copy schedule to...";
		// selectedDays starts empty and is the same list the confirm listener reads when Copy is
		// pressed.
		builder.m(days, null, new CheckedPositionsListener(selectedDays, 2));
		builder.p("Copy", new CopyScheduleConfirmListener(activity, currentDay, selectedDays, dayIndexes, adapter));
		builder.n("Cancel", new DialogActionListener(22));
		builder.j();
	}
}
