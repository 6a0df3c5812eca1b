/*
 * Click listener tied to one sensor reading and one list adapter. On click it opens the adapter's
 * rename dialog for that reading's sensor name.
 */
package app.thermostat;

import android.content.Context;
import android.view.View;

public final class SensorRenameClickListener implements View.OnClickListener {
	public final ThermostatReading reading;
	public final ThermostatListAdapter adapter;

	public SensorRenameClickListener(ThermostatListAdapter adapter, ThermostatReading reading) {
		this.adapter = adapter;
		this.reading = reading;
	}

	@Override
	public void onClick(View view) {
		// An empty tag means there is nothing to rename. Otherwise the tag must be a String and is
		// sent to the rename dialog with the sensor name.
		if (!view.getTag().equals("")) {
			ThermostatListAdapter adapter = this.adapter;
			// The adapter's context and callback are read at click time, not when the listener is
			// made.
			ThermostatListAdapter.showRenameDialog((Context) adapter.contextRef.get(), adapter.callback, this.reading.sensorName, (String) view.getTag());
		}
	}
}
