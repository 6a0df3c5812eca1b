/*
 * Builds one editable name row per sensor of a cloned thermostat and binds the rows to
 * NameViewHolder views. Each row starts unchecked, takes the sensor's settingsJson, and has its
 * name stripped of spaces. Edits flow back into rows through the holder's text watcher.
 */
package app.thermostat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pridalix.ecobeewrap.R;

import java.util.ArrayList;

public final class ThermostatNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public final Context context;
    public final LayoutInflater inflater;
    public final ArrayList<NameRow> rows;

    public ThermostatNameAdapter (Context c, Thermostat th) {

        super();
        rows = new ArrayList<>();

        context = c;
        inflater = LayoutInflater.from (context);
        // A null thermostat or a failed clone leaves rows empty, so getItemCount returns 0.
        Thermostat th_ = null;
        if (th != null) {
            try {
                th_ = (Thermostat)th.clone();
            } catch (CloneNotSupportedException e) {

            }
        }
        if (th_ == null) {
            return;
        }

        // The sensors list is read as Thermostat2 items.
        for (Thermostat2 sensor : (ArrayList<Thermostat2>) th_.sensors) {
            NameRow entry = new NameRow();

            entry.checked = false;
            entry.name = "";
            entry.settingsJson = sensor.settingsJson;
            // "Upstairs Hall" becomes "UpstairsHall", replacing the empty name set above.
            entry.name = sensor.name.replaceAll (" ", "");
            entry.checked = false;
            rows.add(entry);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup viewGroup, int i)
    {

    // The layout is inflated with no parent, so no parent layout params are applied to it.
    return new NameViewHolder (this, inflater.inflate(R.layout.list_alert_item, null, false));
    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder viewHolder, int i) {
        // A null entry leaves the holder showing whatever it showed before.
        NameRow row = rows.get(i);
        if (row == null) {
            return;
        }
        NameViewHolder holder = (NameViewHolder)viewHolder;
        // Set before setText, whose text watcher writes the name into the row at this position.
        holder.position = i;

        // Spaces are stripped again as the name is shown, so the watcher stores the same text
        // back.
        holder.input.setText (row.name.replaceAll (" ", ""));
    }

    @Override
    public int getItemCount ()
    {
        return rows.size();
    }

}
