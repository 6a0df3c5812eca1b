/*
 * Shows a list of strings, one per row, each in a TextViewHolder whose label uses the normal text
 * color.
 */
package app.thermostat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;

import java.util.ArrayList;

public final class StringListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Is kept by reference, not copied, so changes to the caller's list appear once the adapter is
     * notified.
     */
    public final ArrayList<String> items;

    public StringListAdapter (ArrayList<String> items_) {
        items = items_;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from (parent.getContext());
        View view = inflater.inflate(R.layout.recycler_item, parent, false);
        TextViewHolder holder = new TextViewHolder(view);
        // The label is looked up once here, so binding only has to set the text.
        holder.label = view.findViewById(R.id.text);
        holder.label.setTextColor(EcobeeWrap.normalTextColor);
        return holder;
    }

    @Override
    public final void onBindViewHolder (RecyclerView.ViewHolder holder,
                                  int position) {
        // The cast holds because onCreateViewHolder only creates TextViewHolder.
        TextViewHolder viewHolder = (TextViewHolder) holder;
        viewHolder.label.setText(items.get(position));
    }
}
