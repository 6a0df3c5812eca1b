/*
 * ListView adapter that turns one day of the thermostat's schedule JSON into rows. buildRows
 * groups consecutive equal slot strings into runs, then adds either the run's first slot or, when
 * the run's start is in expanded, every slot in it. Rows hold slot indexes, so getView, getItemId
 * and the button tags all point back into slots. Every notifyDataSetChanged rebuilds rows from
 * thermostat.settingsJson before the list redraws, which is how toggleCell and refreshRow take
 * effect.
 */
package app.thermostat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

import crash.ErrorLogger;

/**
 * One day of a thermostat's program: the day holds 48 half-hour slots, each naming a climate.
 * A run of equal slots shows as one row (start time, climate name, heat and cool set points);
 * the row's button expands the run into one row per slot, so a slot inside the run can be edited.
 * Every row's button carries the index of its slot.
 */
public final class ScheduleAdapter extends BaseAdapter {
    /**
     * The 48 slot labels, "12:00 am" to "11:30 pm" with the default locale's AM/PM markers, as
     * ScheduleActivity parses them ("hh:mm aa"); each adapter builds them again for the locale.
     */
    public static final String[] timeOptions = new String[48];

    public final Context context;
    public final LayoutInflater inflater;
    /**
     * Index into the schedule array, each entry of which is one day's slot array.
     */
    public final int day;
    public final Thermostat2 thermostat;
    /** Start slots of the runs shown expanded. */
    public final HashSet<Integer> expanded = new HashSet<>();
    /** Slot index of each row. */
    public final ArrayList<Integer> rows = new ArrayList<>();
    public JSONArray slots = new JSONArray();

    public ScheduleAdapter(Context context, int day, Thermostat2 thermostat) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.day = day;
        this.thermostat = thermostat;
        String[] markers = new DateFormatSymbols().getAmPmStrings();
        // Example: slot 0 gives hour 0, shown as 12, with ":00" and the first marker. Slot 27
        // gives 13 mod 12 = 1, ":30" and the second marker, so "1:30 pm" in English.
        for (int i = 0; i < 48; i++) {
            int hour = (i / 2) % 12;
            timeOptions[i] = (hour == 0 ? 12 : hour) + (i % 2 == 0 ? ":00 " : ":30 ") + markers[i / 24].toLowerCase();
        }
        // Rows must exist before the list first calls getCount.
        buildRows();
    }

    /**
     * Expands or collapses the run holding the slot index; collapse only closes it.
     */
    public void toggleCell(int index, boolean collapse) {
        // Runs are keyed by their first slot, so a tap on any slot in a run toggles the same
        // entry.
        int start = runStart(index);
        if (collapse || expanded.contains(start)) {
            expanded.remove(start);
        } else {
            expanded.add(start);
        }
        notifyDataSetChanged();
    }

    /**
     * Re-reads the day from the program after an edit.
     */
    public void refreshRow(int day) {
        // The day argument is not used; rows are always rebuilt for the adapter's own day.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding before super keeps getCount and getView in step with the current schedule
        // when the list redraws.
        buildRows();
        super.notifyDataSetChanged();
    }

    public int runStart(int index) {
        int start = index;
        try {
            // Walks left while the previous slot equals this one. For slots A,A,B,B,B, index 4
            // stops at 2. Any JSON error returns the index itself.
            while (start > 0 && slots.getString(start - 1).equals(slots.getString(index))) {
                start--;
            }
        } catch (Exception e) {
            return index;
        }
        return start;
    }

    public void buildRows() {
        rows.clear();
        try {
            // A missing schedule or day logs the error and leaves zero rows.
            slots = thermostat.settingsJson.getJSONArray("schedule").getJSONArray(day);
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
            slots = new JSONArray();
            return;
        }
        int start = 0;
        while (start < slots.length()) {
            int end = start + 1;
            // Example: for A,A,B the runs are 0-1 and 2, so rows become 0,1,2 when 0 is expanded
            // and 0,2 otherwise.
            while (end < slots.length() && slots.optString(end).equals(slots.optString(start))) {
                end++;
            }
            if (expanded.contains(start)) {
                for (int i = start; i < end; i++) {
                    rows.add(i);
                }
            } else {
                rows.add(start);
            }
            start = end;
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return rows.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScheduleRowHolder holder;
        // Views are inflated and looked up once per recycled view; the holder and the button's
        // listener travel with it through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.schedule_row, parent, false);
            holder = new ScheduleRowHolder();
            holder.titleView = convertView.findViewById(R.id.row_title);
            holder.valueView = convertView.findViewById(R.id.row_value);
            holder.unitView = convertView.findViewById(R.id.row_unit);
            holder.detailView = convertView.findViewById(R.id.row_detail);
            holder.expandButton = convertView.findViewById(R.id.row_button);
            holder.expandButton.setOnClickListener(new ScheduleCellClickListener(this));
            convertView.setTag(holder);
        } else {
            holder = (ScheduleRowHolder) convertView.getTag();
        }
        int index = rows.get(position);
        String climateRef = slots.optString(index);
        holder.titleView.setText(timeOptions[index]);
        holder.valueView.setText(Thermostat2.climateNameFor(thermostat, climateRef.toLowerCase()));
        holder.unitView.setText("");
        holder.detailView.setText("");
        try {
            // Climates are looked up by lower-cased ref. A missing climate or set point leaves the
            // two set-point fields blank, since they were cleared just above.
            JSONObject climate = (JSONObject) thermostat.climatesByRef.get(climateRef.toLowerCase());
            holder.unitView.setText(setPointText(climate.getDouble("heatTemp")));
            holder.detailView.setText(setPointText(climate.getDouble("coolTemp")));
        } catch (Exception e) {
        }
        // The tag is set again on every bind, because a recycled view still carries the previous
        // row's index.
        holder.expandButton.setTag(index);
        holder.titleView.setTextSize(EcobeeWrap.generalFontSize);
        holder.valueView.setTextSize(EcobeeWrap.generalFontSize);
        holder.titleView.setTextColor(EcobeeWrap.normalTextColor);
        holder.valueView.setTextColor(EcobeeWrap.normalTextColor);
        // A slot shown inside an expanded run is indented under its run's first row.
        convertView.setPadding(expanded.contains(runStart(index)) && runStart(index) != index ? 48 : 8, 4, 4, 4);
        return convertView;
    }

    /** A set point in tenths of a degree Fahrenheit, shown in the app's unit. */
    public static String setPointText(double tenths) {
        // Example: 705 tenths becomes "70.5" before it is converted to Celsius or truncated.
        String fahrenheit = Double.toString(tenths / 10.0);
        return (EcobeeWrap.useCelsius ? Thermostat2.toCelsius(fahrenheit) : Thermostat2.truncateDecimal(fahrenheit)) + "\u00b0";
    }
}
