/*
 * Toggles a summary card's grid between shown and gone, and swaps the expand button background to
 * match.
 */
package app.thermostat;

import android.view.View;

import com.pridalix.ecobeewrap.R;

public final class ExpandClickListener implements View.OnClickListener
{
	public final SummaryCardViewHolder holder;

	public ExpandClickListener(SummaryCardViewHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public void onClick(View view)
	{
		// isShown is false whenever the grid or any ancestor is hidden, so a click in that state
		// makes the grid visible.
		if(holder.gridLayout.isShown())
		{
			holder.gridLayout.setVisibility(View.GONE);
			holder.expandButton.setBackgroundResource(R.drawable.bg_expand_more);
		}
		else
		{
			holder.gridLayout.setVisibility(View.VISIBLE);
			holder.expandButton.setBackgroundResource(R.drawable.bg_expand_less);
		}
	}
}
