/*
 * Opens the schedule entry dialog for the day shown in the pager, passing -1 as the cell index
 * along with the page's list adapter and the pager adapter.
 */
package app.thermostat;

import android.view.View;
import android.widget.ListView;

import com.pridalix.ecobeewrap.R;
import com.pridalix.ecobeewrap.ScheduleActivity;

public final class PasteScheduleClickListener implements View.OnClickListener {
	public final ScheduleActivity activity;

	public PasteScheduleClickListener(ScheduleActivity activity) {
		this.activity = activity;
	}

	@Override public void onClick(View view) {
		// Same lookup as the copy button: schedule_list must sit under the clicked view's parent.
		ListView listView = ((View)view.getParent()).findViewById(R.id.schedule_list);
		ScheduleAdapter adapter = (ScheduleAdapter)listView.getAdapter();
		ScheduleActivity.showScheduleEntryDialog(activity, activity.pager.getCurrentItem(), -1, adapter, activity.pagerAdapter);
	}
}
