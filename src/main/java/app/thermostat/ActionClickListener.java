package app.thermostat;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener
{
	public final SummaryCardViewHolder holder;

	public ActionClickListener(SummaryCardViewHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public void onClick(View v)
	{
		ChangeCallback cb = holder.adapter.callback;
		// Reports the thermostat id as selected; without a callback the click is ignored.
		if(cb != null) cb.onThermostatSelected(holder.thermostatId);
	}
}
