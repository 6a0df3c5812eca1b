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
public final class ScheduleItemEditor extends RecyclerView.ViewHolder {
    public final RestoreScheduleAdapter owner;
    public final RestoreScheduleAdapter parent;
    /** Set by RestoreScheduleAdapter on each bind. */
    public int position;
    public final CheckBox check;
    public final PowerSpinnerView button;

    public ScheduleItemEditor(RestoreScheduleAdapter adapter, View itemView) {
        super(itemView);
        owner = adapter;
        parent = adapter;
        check = itemView.findViewById(R.id.restore_check);
        button = itemView.findViewById(R.id.restore_thermostat);
        check.setOnClickListener(new ToggleClickListener(this));
        button.setOnSpinnerItemSelectedListener(new AdAndTaskListener(this, 3));
    }
}
