package app.thermostat;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
    public final ScheduleItemEditor holder;

    public ToggleClickListener(ScheduleItemEditor scheduleItemEditor) {
        this.holder = scheduleItemEditor;
    }

    @Override
    public void onClick(View view) {
        ScheduleItemEditor holder = this.holder;
        // Flips the row's enabled flag and mirrors it on the button. The set call stores the same
        // object back.
        ToggleItem item = (ToggleItem) holder.owner.items.get(holder.position);
        item.enabled = !item.enabled;
        holder.owner.items.set(holder.position, item);
        holder.button.setEnabled(item.enabled);
    }
}
