/*
 * Merges the climates of every sensor of one location into a single map and shows one row per key,
 * in key order, with its name, heat and cool temperature. A full refresh runs loadEntries and
 * rebuilds keys, while removeItem edits the map, the sensors and keys in place and then only
 * redraws. Rows owned by "system" get a hidden delete icon; other rows carry their key on the icon
 * for ComfortDeleteClickListener. Temperatures pass through Thermostat2.toCelsius or
 * truncateDecimal, depending on the app-wide useCelsius flag.
 */
package app.thermostat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

import org.json.JSONObject;

import androidx.core.graphics.ColorUtils;
import crash.ErrorLogger;
import androidx.core.content.res.ResourcesCompat;

/**
 * Adapter listing the comfort settings (climates) of a location's thermostats
 */
public final class ComfortListAdapter extends BaseAdapter {
	/**
	 * May be null, which gives an empty list and so no rows that could be removed.
	 */
	public final Thermostat dataSet;
	/**
	 * Entries are keyed by id and hold JSONObjects. keys is a sorted copy of the key set and gives
	 * the order of the rows.
	 */
	public final TreeMap entries = new TreeMap();
	public final ArrayList keys = new ArrayList();
	public final int accentColor;

	public final LayoutInflater inflater;

	public ComfortListAdapter(Context c, Thermostat thermData) {
		dataSet = thermData;
		inflater = LayoutInflater.from(c);

		// The entries must be loaded before keys is copied from them.
		loadEntries();

		// Cleared before refilling, so repeated loads never duplicate rows.
		keys.clear();
		keys.addAll(entries.keySet());
		Collections.sort(keys);

		Resources r = c.getResources();
		// Used for the cool temperature text when the background is dark.
		accentColor = ResourcesCompat.getColor(r, R.color.theme6_accent, null);
	}

	/**
	 * Reloads the entries and re-sorts the keys before the list redraws.
	 */
	public void notifyDataSetChanged() {
		loadEntries();

		keys.clear();
		keys.addAll(entries.keySet());
		Collections.sort(keys);

		super.notifyDataSetChanged();
	}

	public void loadEntries() {
		try {
			// The entries are rebuilt from the sensors, so with a null thermostat or no sensors the
			// list is empty. Later sensors overwrite earlier ones that share an id.
			entries.clear();
			if (dataSet != null && dataSet.sensors.size() > 0) {
				for (Thermostat2 sensor: dataSet.sensors) {
					entries.putAll(sensor.climatesByRef);
				}
			}
		} catch (Exception e) {
			// A failure partway keeps the climates already merged, so the list can show only some
			// of the sensors.
			ErrorLogger.getInstance().log(e);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Owner "system" is type 1. Anything else, including a missing owner, is type 0.
		JSONObject entry = (JSONObject) entries.get(keys.get(position));
		// The empty default makes a row with no owner, or one whose owner fails to read, a type 0
		// row with a delete icon.
		String owner = "";
		try {
			owner = entry.getString("owner");
		} catch (Exception e) {
		}
		if (owner.equals("system")) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Must match the two values getItemViewType returns, so the list keeps one recycle pool per
	 * type.
	 */
	@Override
	public int getViewTypeCount() {  return 2;  }

	@Override
	public int getCount() {  return keys.size();  }

	/**
	 * Returns the position itself; the entry is reached through keys.get(position).
	 */
	@Override
	public Object getItem(int position) {  return position;  }

	@Override
	public long getItemId(int position) {  return position;  }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder holder;
		// The view type is fixed when the row is inflated. With two view types, a recycled view is
		// only reused for the same type, so the holder's icon state still fits.
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.therm_modifier_entry, parent, false);
			holder.icon = (ImageView) view.findViewById(R.id.therm_modifier_del);

			// Luminance below 0.5 counts as a dark background: black (0.0) gets a white icon, and
			// white (1.0) keeps the icon's own colour.
			if (ColorUtils.calculateLuminance(EcobeeWrap.backgroundColor) < 0.5) {
				holder.icon.setColorFilter(Color.parseColor("#FFFFFF"));
			}

			if (getItemViewType(position) == 0) {
				holder.icon.setOnClickListener(new ComfortDeleteClickListener(this));
			} else {
				holder.icon.setVisibility(View.INVISIBLE);
				// System rows get no delete listener, and the null makes the tagging step below
				// skip them.
				holder.icon = null;
			}

			holder.title = (TextView) view.findViewById(R.id.therm_modifier_name);
			holder.subtitle = (TextView) view.findViewById(R.id.therm_modifier_heat);
			holder.detail = (TextView) view.findViewById(R.id.therm_modifier_cool);

			// The holder is stored on the row, so a recycled row skips the view lookups.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) convertView.getTag();
		}

		String namePart = "";
		String heatTemp = "";
		String coolTemp = "";

		// read the name and the temperatures (stored in tenths)
		// of the entry at this position
		JSONObject pair = (JSONObject) entries.get(keys.get(position));
		// The read order matters: an entry with a name but no heatTemp shows its name and two
		// empty temperatures.
		try {
			namePart = pair.getString("name");
			// Temperatures are stored in tenths, so 725 becomes "72.5".
			heatTemp = String.valueOf(pair.getDouble("heatTemp") / 10);
			coolTemp = String.valueOf(pair.getDouble("coolTemp") / 10);
		} catch (Exception e) {
			// On a parse failure, the fields not yet read stay "".
			ErrorLogger.getInstance().log(e);
		}

		// The holder's views come from findViewById, so a view missing from the layout is null and
		// is skipped here.
		if (holder.title != null) {
			holder.title.setText(namePart);
			holder.title.setTextSize(EcobeeWrap.generalFontSize);
			holder.title.setTextColor(EcobeeWrap.normalTextColor);
		}

		// Conversion runs on the divided strings, such as "72.5", and also on "" after a failed
		// read.
		if (EcobeeWrap.useCelsius) {
			heatTemp = Thermostat2.toCelsius(heatTemp);
			coolTemp = Thermostat2.toCelsius(coolTemp);
		} else {
			heatTemp = Thermostat2.truncateDecimal(heatTemp);
			coolTemp = Thermostat2.truncateDecimal(coolTemp);
		}

		if (holder.subtitle != null) {
			holder.subtitle.setText(heatTemp);
			holder.subtitle.setTextSize(EcobeeWrap.generalFontSize);
		}

		if (holder.detail != null) {
			holder.detail.setText(coolTemp);
			holder.detail.setTextSize(EcobeeWrap.generalFontSize);

			// Uses the same dark test as the icon; on a light background the cool text keeps the
			// layout's colour.
			if (ColorUtils.calculateLuminance(EcobeeWrap.backgroundColor) < 0.5) {
				holder.detail.setTextColor(accentColor);
			}
		}

		if (holder.icon != null) {
			// The key is stored on the delete icon so a click can tell which entry it belongs to.
			holder.icon.setTag(keys.get(position));
		}

		return view;
	}

	/**
	 * The entry is removed from the map, the sensors it was loaded from and the key list, so a
	 * later full notifyDataSetChanged does not bring the key back; here only the base notify is
	 * called.
	 */
	public static void removeItem(ComfortListAdapter adapter, String key) {
		adapter.entries.remove(key);
		for (Thermostat2 sensor : adapter.dataSet.sensors) sensor.climatesByRef.remove(key);

		// The save starts before the list refresh.
		new ClimateSaveTask(3).execute(new String[]{"", adapter.dataSet.name});

		adapter.keys.remove(key);
		// The base notify is enough because keys has already been edited; the full one would
		// reload everything from the sensors.
		adapter.notifyBaseDataSetChanged();
	}

	// refreshes the list without reloading the entries
	private void notifyBaseDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
