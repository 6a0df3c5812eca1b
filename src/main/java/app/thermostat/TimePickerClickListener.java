/*
 * Shows the given dialog fragment under the tag "Time" when clicked; context must be a
 * FragmentActivity, since it is cast to reach the fragment manager.
 */
package app.thermostat;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public final class TimePickerClickListener implements View.OnClickListener {
	public final androidx.fragment.app.DialogFragment dialog;
	public final Context context;

	public TimePickerClickListener(androidx.fragment.app.DialogFragment dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override public void onClick(View v) {
		FragmentManager manager = ((FragmentActivity)this.context).getSupportFragmentManager();
		this.dialog.show(manager, "Time");
	}
}
