// Stand-in for RackMonthPicker's month grid adapter (not served): one cell per month name in i;
// a tap selects that month on the picker.
package o5;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class b_2 extends RecyclerView.Adapter<b_2.MonthHolder> {
    public final g_2 builder;
    public String[] i = new String[0];

    public b_2(g_2 builder) {
        this.builder = builder;
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView cell = new TextView(parent.getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(8, 24, 8, 24);
        return new MonthHolder(cell);
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        TextView cell = (TextView) holder.itemView;
        cell.setText(i[position]);
        boolean chosen = position == builder.picker.month;
        if (chosen && builder.color != 0) {
            cell.setBackgroundColor(ContextCompat.getColor(cell.getContext(), builder.color));
        } else {
            cell.setBackgroundColor(0);
        }
        cell.setOnClickListener(new MonthHolder.Select(this, position));
    }

    @Override
    public int getItemCount() {
        // DateFormatSymbols adds an empty 13th name; the grid shows the twelve months.
        return Math.min(12, i.length);
    }

    public static class MonthHolder extends RecyclerView.ViewHolder {
        public MonthHolder(View itemView) {
            super(itemView);
        }

        static final class Select implements View.OnClickListener {
            final b_2 adapter;
            final int position;

            Select(b_2 adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                adapter.builder.picker.c(position);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
