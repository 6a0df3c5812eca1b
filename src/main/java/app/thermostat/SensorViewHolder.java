/*
 * RecyclerView holder for one sensor tile. The constructor looks up the six child views once by id
 * and attaches a single click listener to the whole tile. The holder fills none of the views
 * itself.
 */
package app.thermostat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pridalix.ecobeewrap.R;

/* The view holder of a sensor tile */
public final class SensorViewHolder extends RecyclerView.ViewHolder {
    /**
     * The constructor leaves renameKey unassigned. ThermostatClickListener calls equals on it, so
     * it must be set before the first tap.
     */
    public String renameKey;
    public final ImageView iconView;
    public final TextView nameView;
    public final TextView statusView;
    public final TextView subtitleView;
    public final TextView temperatureView;
    public final TextView timeView;

    /**
     * The context and callback go only to the click listener; the holder does not keep them.
     */
    public SensorViewHolder(View item, Context context, ChangeCallback callback) {
        super(item);
        nameView = item.findViewById(R.id.name);
        temperatureView = item.findViewById(R.id.temperature);
        iconView = item.findViewById(R.id.weatherIcon);
        statusView = item.findViewById(R.id.status);
        subtitleView = item.findViewById(R.id.subtitle);
        timeView = item.findViewById(R.id.time);
        // The listener keeps this holder and reads renameKey and temperatureView when clicked, not
        // now.
        item.setOnClickListener(new ThermostatClickListener(this, callback, context));
    }
}
