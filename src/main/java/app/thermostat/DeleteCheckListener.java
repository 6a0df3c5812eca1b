/*
 * Copies the clicked box's state into the NameRow at holder.position, so the choice lives in the
 * adapter's rows rather than in a recycled view.
 */
package app.thermostat;

import android.view.View;
import android.widget.CheckBox;

/**
 * The tick box of a "save schedules" row: records whether that row is to be saved.
 */
public final class DeleteCheckListener implements View.OnClickListener {
    public final NameViewHolder holder;

    public DeleteCheckListener(NameViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        NameRow row = holder.adapter.rows.get(holder.position);
        row.checked = ((CheckBox) view).isChecked();
    }
}
