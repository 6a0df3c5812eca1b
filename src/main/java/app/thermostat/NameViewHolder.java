/*
 * Holds one row of the thermostat name list: the adapter, the row position the adapter last bound,
 * and the name input. It wires the delete checkbox and the text watcher to itself.
 */
package app.thermostat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;

public final class NameViewHolder extends RecyclerView.ViewHolder {

    public final ThermostatNameAdapter adapter;
    /**
     * The adapter writes this on each bind, and the watcher reads it to pick which row to update,
     * so it must match the row being shown.
     */
    public int position;
    public final EditText input;

    public NameViewHolder (ThermostatNameAdapter adapter_, View itemView) {
        super(itemView);
        adapter = adapter_;
        input = itemView.findViewById(R.id.thermostat_name);
        input.setTextSize(EcobeeWrap.generalFontSize);

        CheckBox deleteCheck = itemView.findViewById(R.id.alert_delete_check);
        deleteCheck.setOnClickListener(new DeleteCheckListener (NameViewHolder.this));

        // The watcher keeps this holder rather than a copied position, so a later rebind changes
        // which row the next edit updates.
        input.addTextChangedListener (new NameTextWatcher(this));
        itemView.setTag(position);
    }

}
