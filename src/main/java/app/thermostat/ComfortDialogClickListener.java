/*
 * Handles a choice in the hold-length dialog opened from a widget. In mode 0 it turns the chosen
 * row into a hold value, closes the dialog and the widget activity, then starts a ComfortHoldTask
 * for the widget's thermostat and new comfort setting. Any other mode only closes the activity.
 */
package app.thermostat;

import android.content.Context;
import android.content.DialogInterface;

import com.pridalix.ecobeewrap.ChangeComfortDialogFromWidget;

public final class ComfortDialogClickListener implements DialogInterface.OnClickListener {
	public final ChangeComfortDialogFromWidget widget;
	public final int mode;

	public ComfortDialogClickListener(ChangeComfortDialogFromWidget widget, int mode) {
		this.mode = mode;
		this.widget = widget;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.mode) {
		case 0: {
			String holdHours = "0";
			// Row 0 gives "0" and row 1 gives "999". Rows 2 to 7 give 2 to 12 hours in steps of 2,
			// so row 4 gives "6". Any other row keeps "0". ComfortHoldTask reads "0" as a
			// nextTransition hold and "999" as an indefinite one.
			switch (which) {
				case 0:
					holdHours = "0";
					break;
				case 1:
					// Until
					holdHours = "999";
					break;
				case 2:
					holdHours = "2";
					break;
				case 3:
					holdHours = "4";
					break;
				case 4:
					holdHours = "6";
					break;
				case 5:
					holdHours = "8";
					break;
				case 6:
					holdHours = "10";
					break;
				case 7:
					holdHours = "12";
					break;
			}
			dialog.dismiss();
			ChangeComfortDialogFromWidget widget = this.widget;
			widget.finish();
			widget.getApplicationContext();
			String comfort = widget.friendlyComfort;
			Context applicationContext1 = widget.getApplicationContext();
			com.pridalix.ecobeewrap.ModeChangeCallback listener = new com.pridalix.ecobeewrap.ModeChangeCallback(4);
			listener.c = applicationContext1;
			// The order matters. The task reads index 0 as the selection match, index 1 as the
			// name handed back to the callback, and index 2 as the climate placed into the request
			// JSON.
			String[] strings = new String[3];
			strings[0] = widget.thermId;
			strings[1] = widget.thermName;
			strings[2] = widget.newComfort;
			ComfortHoldTask task = new ComfortHoldTask(null, comfort, holdHours, listener);
			task.execute(strings);
			return;
		}
		default: {
			this.widget.finish();
			break;
		}
		}
	}
}
