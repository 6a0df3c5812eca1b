/*
 * Supplies a fixed palette of twenty swatch colors to a RecyclerView and tracks which one the user
 * picked. The colors are read from resources once, in the constructor. Each bound card gets its
 * position as its tag. ColorClickListener reads that tag back, sets selectedColor and
 * selectedIndex, and calls notifyDataSetChanged, so every card rebinds and the check mark moves.
 */
package app.thermostat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.pridalix.ecobeewrap.R;

import java.lang.ref.WeakReference;

public final class ColorAdapter extends RecyclerView.Adapter
{
	public final LayoutInflater inflater;
	public final int[] colors;

	/**
	 * Both stay -1 until a swatch is clicked. selectedColor is compared by value with each swatch,
	 * so the check shows on any swatch with an equal color.
	 */
	public int selectedIndex = -1;
	public int selectedColor = -1;

	public ColorAdapter(Context ctx)
	{
		new WeakReference<>(ctx);
		inflater = LayoutInflater.from(ctx);
		// Nineteen theme primary colors fill slots 0 to 18 and fab_icon_dark fills the last slot,
		// so the array is exactly full; adding a color also needs a larger size here.
		colors = new int[20];
		Resources resources = ctx.getResources();

		int i = 0;
		colors[i++] = ResourcesCompat.getColor(resources, R.color.theme0_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.theme1_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.theme2_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.theme3_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.theme4_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.theme5_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.theme6_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.theme7_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.theme8_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.theme9_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.theme10_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.theme11_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.theme12_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.theme13_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.theme14_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.theme15_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.theme16_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.theme17_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.theme18_primary, null);
		colors[i++] = ResourcesCompat.getColor(ctx.getResources(), R.color.fab_icon_dark, null);
	}

	@Override
	public int getItemCount()
	{
		return colors.length;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		ColorViewHolder h0Lder = (ColorViewHolder)holder;
		// The tag is the index into colors that the click listener reads.
		h0Lder.card.setTag(position);
		h0Lder.card.setCardBackgroundColor(colors[position]);
		h0Lder.card.setRadius(50.0F);
		h0Lder.checkIcon.setVisibility(selectedColor == colors[position] ? View.VISIBLE : View.INVISIBLE);
		// Dark swatches get a white check and light ones a black check; a luminance of 0.2 gives
		// white, 0.8 gives black. A hidden check always gets black.
		if(ColorUtils.calculateLuminance(colors[position]) < 0.5 && h0Lder.checkIcon.getVisibility() == View.VISIBLE)
			h0Lder.checkIcon.setColorFilter(Color.parseColor("#FFFFFF"));
		else
			h0Lder.checkIcon.setColorFilter(Color.parseColor("#000000"));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new ColorViewHolder(this, inflater.inflate(R.layout.item_color_swatch, null));
	}
}
