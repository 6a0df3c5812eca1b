/*
 * RecyclerView adapter built once from a copy of the location and a scan of the app's private
 * files directory. Rows are not scanned or read again after construction. Each ToggleItem holds a
 * row's label, tick state, chosen thermostat name and its index. onBindViewHolder copies an item's
 * state into the reused row views.
 */
package app.thermostat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;

import java.util.ArrayList;

/**
 * Lists the schedules saved on the device ("<name>.schedules" files). Each row starts unticked and
 * aimed at the location's first thermostat; index is the position of the chosen thermostat in the
 * location's list.
 */
public final class RestoreScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final LayoutInflater inflater;
    public Thermostat location;
    public final ArrayList<ToggleItem> items = new ArrayList<>();
    public final ArrayList<String> thermostatNames = new ArrayList<>();

    public RestoreScheduleAdapter(Context context, Thermostat location) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        try {
            // If cloning throws, a newly constructed Thermostat is used instead.
            this.location = (Thermostat) location.clone();
        } catch (Exception e) {
            this.location = new Thermostat();
        }
        for (Thermostat2 thermostat : this.location.sensors) {
            thermostatNames.add(thermostat.name);
        }
        // File.list returns null, for example on an I/O error, and then the list stays empty.
        String[] files = context.getFilesDir().list();
        if (files != null) {
            for (String file : files) {
                if (file.endsWith(".schedules")) {
                    ToggleItem item = new ToggleItem();
                    // Strips the extension, so "winter.schedules" becomes the label "winter".
                    item.label = file.substring(0, file.length() - ".schedules".length());
                    // With no thermostats, the row's value is an empty string and index 0 points
                    // at no entry.
                    item.value = thermostatNames.isEmpty() ? "" : thermostatNames.get(0);
                    item.index = 0;
                    item.enabled = false;
                    items.add(item);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RestoreScheduleViewHolder(this, inflater.inflate(R.layout.restore_schedule_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RestoreScheduleViewHolder holder = (RestoreScheduleViewHolder) viewHolder;
        ToggleItem item = items.get(position);
        holder.position = position;
        holder.check.setText(item.label);
        holder.check.setTextSize(EcobeeWrap.generalFontSize);
        holder.check.setChecked(item.enabled);
        holder.thermostatSpinner.setItems(thermostatNames);
        if (!thermostatNames.isEmpty()) {
            // q is called only when the spinner has entries, so index 0 is never applied to an
            // empty list.
            holder.thermostatSpinner.q(item.index);
        }
        // The spinner follows the tick state on every bind, so a reused row never keeps another
        // row's enabled state.
        holder.thermostatSpinner.setEnabled(item.enabled);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
