/*
 * Holds a row whose label StringListAdapter assigns after construction; the label is null until
 * then.
 */
package app.thermostat;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextViewHolder extends RecyclerView.ViewHolder {
    public TextView label;
    public TextViewHolder (View itemView) {
        super(itemView);
    }
}
