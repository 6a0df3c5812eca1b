/*
 * Sets the owning fragment's target named by key to a fixed value when any dialog button is
 * pressed.
 */
package app.thermostat;

import android.content.DialogInterface;

public final class ValueClickListener implements DialogInterface.OnClickListener {
	public final ThermostatFragment owner;
	public final String key;
	public final float value;

	public ValueClickListener(ThermostatFragment owner, String key, float value) {
		this.owner = owner;
		this.key = key;
		this.value = value;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The float is passed as text, so 72 becomes "72.0".
		ThermostatFragment.setTargetFromText(owner, owner.getView(), key, Float.toString(value));
	}
}
