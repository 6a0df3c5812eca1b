/*
 * Opens the comfort editor with a generated name on each click of the add button: with
 * selectedIndex 3, a click passes "zzzz3" and leaves the counter at 4.
 */
package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.ComfortActivity;

public final class AddComfortClickListener implements View.OnClickListener
{
	public final ComfortActivity activity;

	public AddComfortClickListener(ComfortActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// Post-increments selectedIndex, so each click passes a different "zzzz"-prefixed name.
		ComfortActivity.showComfortEditor(activity, "zzzz" + activity.selectedIndex++);
	}
}
