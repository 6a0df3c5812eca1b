/*
 * Flips the enabled flag of the ToggleItem at the holder's position, stores it back in the
 * adapter's list, and enables or disables the holder's thermostat spinner to match.
 */
package app.thermostat;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final RestoreScheduleViewHolder holder;

    public ToggleClickListener(RestoreScheduleViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        RestoreScheduleViewHolder holder = this.holder;
        // The holder's position must be a valid index into the adapter's items.
        ToggleItem item = (ToggleItem) holder.adapter.items.get(holder.position);
        item.enabled = !item.enabled;
        holder.adapter.items.set(holder.position, item);
        holder.thermostatSpinner.setEnabled(item.enabled);
    }
}
