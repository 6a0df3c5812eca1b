/*
 * Holds a header row's view for a RecyclerView; whoever binds the row must set the three text
 * fields before reading them.
 */
package app.thermostat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The three views stay null here; the constructor assigns none of them.
 */
public final class LocationHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView nameView;
    public TextView statusView;
    public TextView valueView;

    public LocationHeaderViewHolder(View view) {
        super(view);
    }
}
