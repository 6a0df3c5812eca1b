/*
 * Holds one swatch's card, its check icon and its adapter. The click listener is attached once
 * here and finds its swatch through the card's tag, so a recycled holder needs no new listener.
 */
package app.thermostat;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.pridalix.ecobeewrap.R;

public final class ColorViewHolder extends RecyclerView.ViewHolder
{
	public final ColorAdapter adapter;
	public final AppCompatImageView checkIcon;
	public final MaterialCardView card;

	public ColorViewHolder(ColorAdapter adapter, View root)
	{
		super(root);
		this.adapter = adapter;
		card = root.findViewById(R.id.card);
		checkIcon = root.findViewById(R.id.check_icon);
		card.setOnClickListener(new ColorClickListener(this));
	}
}
