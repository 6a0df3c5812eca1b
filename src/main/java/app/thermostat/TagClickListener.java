/*
 * Passes the clicked view's String tag to the adapter callback's onThermostatSelected, and does
 * nothing when no callback is set.
 */
package app.thermostat;

import android.view.View;

public final class TagClickListener implements View.OnClickListener {
	public final ThermostatListAdapter adapter;

	public TagClickListener(ThermostatListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		ChangeCallback callback = this.adapter.callback;
		if (callback != null) {
			callback.onThermostatSelected((String) view.getTag());
		}
	}
}
