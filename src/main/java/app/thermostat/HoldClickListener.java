/*
 * Turns a tapped hold-length choice into a temperature change request for the fragment's
 * thermostat. The request carries this listener's key and its fixed heat and cool targets.
 */
package app.thermostat;

import android.content.DialogInterface;

import app.core.AsyncRequest;

public final class HoldClickListener implements DialogInterface.OnClickListener {
	public final String key;
	public final float heatTemp;
	public final float coolTemp;
	public final ThermostatFragment owner;

	public HoldClickListener(ThermostatFragment owner, String key,
	                         float heatTemp, float coolTemp) {
		this.owner = owner;
		this.key = key;
		this.heatTemp = heatTemp;
		this.coolTemp = coolTemp;
	}

	@Override
	public final void onClick(DialogInterface dialog, int clickedItem) {
		// Item 0, and any index outside 1 to 7, keeps "0". Item 1 maps to "999", and items 2 to 7
		// map to "2" through "12" in steps of two.
		String holdDuration = "0";
		switch(clickedItem) {
			case 1:
				holdDuration = "999";
				break;
			case 2:
				holdDuration = "2";
				break;
			case 3:
				holdDuration = "4";
				break;
			case 4:
				holdDuration = "6";
				break;
			case 5:
				holdDuration = "8";
				break;
			case 6:
				holdDuration = "10";
				break;
			case 7:
				holdDuration = "12";
				break;
		}

		// The dialog closes before the request starts.
		dialog.dismiss();
		AsyncRequest ttask = new TempChangeTask(owner.getContext(),
				new ThermostatCallbackListener(owner),
				owner.thermData.coolSetPoint,
				owner.thermData.heatSetPoint, holdDuration);

		// Order: empty first slot, thermostat id, key, heat, cool, then name.
		ttask.execute(new String[]{"",
				owner.thermData.identifier,
				key,
				Float.toString(heatTemp),
				Float.toString(coolTemp),
				owner.thermData.name});
	}
}
