/*
 * Looks up the row's two views once and attaches listeners that receive this holder. Through the
 * holder they can reach the adapter and the position set by the last bind.
 */
package app.thermostat;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.pridalix.ecobeewrap.R;
import com.skydoves.powerspinner.PowerSpinnerView;

/**
 * One row of the "Restore schedules" list: a tick box naming the saved schedule and a spinner of
 * the location's thermostats, enabled while the row is ticked.
 */
public final class RestoreScheduleViewHolder extends RecyclerView.ViewHolder {
    public final RestoreScheduleAdapter adapter;
    /** Set by RestoreScheduleAdapter on each bind. */
    public int position;
    public final CheckBox check;
    public final PowerSpinnerView thermostatSpinner;

    public RestoreScheduleViewHolder(RestoreScheduleAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        check = itemView.findViewById(R.id.restore_check);
        thermostatSpinner = itemView.findViewById(R.id.restore_thermostat);
        // One listener instance per holder, created here rather than on bind, so rebinding does
        // not stack extra listeners.
        check.setOnClickListener(new ToggleClickListener(this));
        thermostatSpinner.setOnSpinnerItemSelectedListener(new AdAndTaskListener(this, 3));
    }
}
