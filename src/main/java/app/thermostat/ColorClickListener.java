/*
 * Records a tapped swatch, found through the index in the card's tag, as the adapter's selection.
 */
package app.thermostat;

import android.view.View;

public final class ColorClickListener implements View.OnClickListener
{
	public final ColorViewHolder holder;

	public ColorClickListener(ColorViewHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public void onClick(View view)
	{
		int colorIdx = (int) view.getTag();
		holder.adapter.selectedColor = holder.adapter.colors[colorIdx];
		holder.adapter.selectedIndex = colorIdx;
		// A full refresh clears the old check mark.
		holder.adapter.notifyDataSetChanged();
	}
}
