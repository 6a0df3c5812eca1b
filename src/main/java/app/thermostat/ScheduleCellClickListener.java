/*
 * Toggles the tapped schedule cell, using the Integer index stored as the view's tag; a tag of any
 * other type would throw.
 */
package app.thermostat;

import android.view.View;

public final class ScheduleCellClickListener implements View.OnClickListener {
	public final ScheduleAdapter adapter;

	public ScheduleCellClickListener(ScheduleAdapter adapter) {
		this.adapter = adapter;
	}

	@Override public void onClick(View v) {
		int startToggleIndex = (Integer)v.getTag();
		adapter.toggleCell(startToggleIndex, false);
	}
}
