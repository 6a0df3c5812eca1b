package app.thermostat;

import android.content.Context;
import android.view.View;

public final class LocationItemClickListener implements View.OnClickListener {
	public final ThermostatReading location;
	public final ThermostatListAdapter adapter;

	public LocationItemClickListener(ThermostatListAdapter adapter, ThermostatReading location) {
		this.adapter = adapter;
		this.location = location;
	}

	@Override
	public void onClick(View view) {
		// An empty tag means there is nothing to rename. Otherwise the tag must be a String and is
		// sent to the rename dialog with the sensor name.
		if (!view.getTag().equals("")) {
			ThermostatListAdapter adapter = this.adapter;
			ThermostatListAdapter.showRenameDialog((Context) adapter.contextRef.get(), adapter.callback, this.location.sensorName, (String) view.getTag());
		}
	}
}
