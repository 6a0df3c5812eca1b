package app.thermostat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;

import java.util.ArrayList;

import androidx.core.graphics.ColorUtils;

/**
 * Builds one widget row per entry in the sensors list of the thermostat named by the "locID"
 * extra. Rows are built in the constructor and rebuilt on every onDataSetChanged call.
 */
public final class ThermWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
	public final Context context;
	public final String locationId;
	public final int layoutId;
	public final boolean showSensors;
	public final ArrayList<RemoteViews> views;

	public ThermWidgetFactory(Context context, Intent intent) {

		views = new ArrayList<RemoteViews>();
		this.context = context;
		locationId = intent.getStringExtra("locID");
		// With no extras, the layout falls back to R.layout.therm_widget and sensor readings are
		// shown.
		layoutId = intent.getIntExtra("layoutID", R.layout.therm_widget);
		showSensors = intent.getBooleanExtra("showSensors", true);

		// populateViews reads every field above, so this call has to stay after they are assigned.
		populateViews();
	}

	/**
	 * Rebuilds the rows from scratch. If the lookup or the clone throws, the exception is
	 * swallowed and the current rows are left as they are. A null result from findByName ends up
	 * the same way, through the NullPointerException on clone.
	 */
	public void populateViews() {

		Thermostat target = null;
		try {
			target = (Thermostat) Thermostat.findByName(locationId).clone();
		} catch (Exception e1) {
		}

		if (target == null)
			return;

		// The clear happens only once a target is found, so a failed lookup keeps showing the last
		// good rows.
		views.clear();

		RemoteViews item;
		int backColor;
		for (Thermostat2 thermData : target.sensors) {
			item = new RemoteViews(context.getPackageName(), layoutId);
			// Sensor readings are appended to this list with addView further down, so it starts
			// out empty.
			item.removeAllViews(R.id.sensorList);

			// ==============================================================================================================
			// color the background of the widget to indicate (subtly) whether a
			// hold is in place or not
			backColor = EcobeeWrap.thermWidgetCircleColor;

			// a hold is active when a connected thermostat's targets differ from
			// its set points; tint the background in that case
			if (thermData.connected && (!thermData.coolSetPointTarget.equals(thermData.coolSetPoint) ||
			                            !thermData.heatSetPointTarget.equals(thermData.heatSetPoint))) {
				backColor = ColorUtils.blendARGB(backColor, context.getResources().getColor(R.color.off), 0.05f);
			}

			item.setInt(R.id.bgColorLayout, "setBackgroundColor", backColor);
			// ==============================================================================================================

			item.setTextViewText(R.id.zoneName, thermData.name);
			// The zone name is drawn 2 units larger than the rest of the widget text.
			item.setFloat(R.id.zoneName, "setTextSize", (float) EcobeeWrap.widgetFontSize + 2);
			item.setTextColor(R.id.zoneName, EcobeeWrap.widgetTextColor);

			// clear out all the labels and set their
			// visibility to "gone" by default
			item.setViewVisibility(R.id.heatIcon, View.GONE);
			item.setViewVisibility(R.id.hddLabel, View.GONE);
			item.setViewVisibility(R.id.statusLabel, View.GONE);
			item.setViewVisibility(R.id.coolIcon, View.GONE);
			item.setViewVisibility(R.id.fanIcon, View.GONE);
			item.setViewVisibility(R.id.dehumIcon, View.GONE);
			item.setViewVisibility(R.id.auxIcon, View.GONE);

			if (thermData.connected && thermData.occupied) {
				// pick the shade of the emergency heat icon based on the widget color
				item.setImageViewResource(R.id.auxIcon, ColorUtils.calculateLuminance(EcobeeWrap.thermWidgetCircleColor) < 0.5 ?
						R.drawable.wemism_emergency_heat : R.drawable.wemism_emergency_heat2);
				item.setViewVisibility(R.id.auxIcon, View.VISIBLE);
			}

			// if the thermostat is offline then just
			// display a message indicating as much
			if (!thermData.connected) {
				// The status icons already stay GONE from above, so only the temperature and
				// humidity displays need hiding here.
				item.setTextViewText(R.id.currentTempDisplay, "Offline");
				item.setFloat(R.id.currentTempDisplay, "setTextSize", (float) EcobeeWrap.widgetFontSize);
				item.setTextColor(R.id.currentTempDisplay, EcobeeWrap.widgetTextColor);

				item.setViewVisibility(R.id.nextHeatTempDisplay, View.GONE);
				item.setViewVisibility(R.id.nextCoolTempDisplay, View.GONE);

				item.setViewVisibility(R.id.heatTempDisplay, View.GONE);
				item.setViewVisibility(R.id.coolTempDisplay, View.GONE);

				item.setViewVisibility(R.id.humidityReading, View.GONE);
			} else {
				// display the current temp
				item.setTextViewText(R.id.currentTempDisplay, thermData.currentTemperature);
				item.setFloat(R.id.currentTempDisplay, "setTextSize", (float) EcobeeWrap.widgetFontSize);
				item.setTextColor(R.id.currentTempDisplay, EcobeeWrap.widgetTextColor);

				// display the humidity value
				item.setTextViewText(R.id.humidityReading, thermData.humidity + "%");
				item.setFloat(R.id.humidityReading, "setTextSize", (float) EcobeeWrap.widgetFontSize);
				item.setViewVisibility(R.id.humidityReading, View.VISIBLE);
				item.setTextColor(R.id.humidityReading, EcobeeWrap.widgetTextColor);

				// fill in the target temp displays according to the mode
				if (thermData.mode.equalsIgnoreCase("off")) {
					// hide the set temp displays
					item.setViewVisibility(R.id.nextHeatTempDisplay, View.GONE);
					item.setViewVisibility(R.id.nextCoolTempDisplay, View.GONE);

					item.setViewVisibility(R.id.heatTempDisplay, View.GONE);
					item.setViewVisibility(R.id.coolTempDisplay, View.GONE);
				} else if (thermData.mode.equalsIgnoreCase("cool")) {
					// cool temps only
					item.setViewVisibility(R.id.nextHeatTempDisplay, View.GONE);
					item.setViewVisibility(R.id.heatTempDisplay, View.GONE);

					item.setTextViewText(R.id.nextCoolTempDisplay, thermData.coolSetPoint);
					item.setFloat(R.id.nextCoolTempDisplay, "setTextSize", (float) EcobeeWrap.widgetFontSize);
					item.setTextColor(R.id.nextCoolTempDisplay, EcobeeWrap.widgetTextColor);
				} else if (thermData.mode.equalsIgnoreCase("heat")) {
					// heat temps only
					item.setViewVisibility(R.id.nextCoolTempDisplay, View.GONE);
					item.setViewVisibility(R.id.coolTempDisplay, View.GONE);

					item.setTextViewText(R.id.nextHeatTempDisplay, thermData.heatSetPoint);
					item.setFloat(R.id.nextHeatTempDisplay, "setTextSize", (float) EcobeeWrap.widgetFontSize);
					item.setTextColor(R.id.nextHeatTempDisplay, EcobeeWrap.widgetTextColor);
				} else if (thermData.mode.equalsIgnoreCase("auto")) {
					// both heat and cool temps
					item.setTextViewText(R.id.nextCoolTempDisplay, thermData.coolSetPoint);
					item.setFloat(R.id.nextCoolTempDisplay, "setTextSize", (float) EcobeeWrap.widgetFontSize);
					item.setTextColor(R.id.nextCoolTempDisplay, EcobeeWrap.widgetTextColor);

					item.setTextViewText(R.id.nextHeatTempDisplay, thermData.heatSetPoint);
					item.setFloat(R.id.nextHeatTempDisplay, "setTextSize", (float) EcobeeWrap.widgetFontSize);
					item.setTextColor(R.id.nextHeatTempDisplay, EcobeeWrap.widgetTextColor);
				}

				// These are substring matches, and they are not chained with else. Several icons
				// can show at once, and "AUXHEAT2" also matches "HEAT".
				if (thermData.equipmentState.contains("HEAT")) {
					item.setViewVisibility(R.id.heatIcon, View.VISIBLE);

					// determine if second stage is active or not and adjust
					// the status label and icon accordingly
					item.setTextViewText(R.id.statusLabel, thermData.equipmentStatus);
					item.setTextColor(R.id.statusLabel, EcobeeWrap.widgetTextColor);

					// The second-stage label keys on "PUMP2" for heat-pump systems and on
					// "AUXHEAT2" otherwise.
					if ((thermData.usingHeatPump && thermData.equipmentState.contains("PUMP2")) ||
					    (!thermData.usingHeatPump && thermData.equipmentState.contains("AUXHEAT2"))) {
						item.setViewVisibility(R.id.hddLabel, View.VISIBLE);
					}

					// The status text is always set, but it is only made visible when it is
					// non-empty.
					if (!thermData.equipmentStatus.equals("")) {
						item.setViewVisibility(R.id.statusLabel, View.VISIBLE);
					}
				}
				if (thermData.equipmentState.contains("COOL")) {
					item.setViewVisibility(R.id.coolIcon, View.VISIBLE);
				}
				if (thermData.equipmentState.contains("FAN")) {
					item.setViewVisibility(R.id.fanIcon, View.VISIBLE);
				}
				if (thermData.equipmentState.contains("DEHUMID")) {
					item.setViewVisibility(R.id.dehumIcon, View.VISIBLE);
				}
			}

			// determine the appearance of the hold/schedule name/time display
			if (!thermData.lastModified.equals("")) {
				// This also runs for offline thermostats. An empty hold name shows "Unknown".
				item.setTextViewText(R.id.thermTime, ThermostatFragment.formatTime(context, thermData.lastModified, true, thermData));
			} else {
				item.setTextViewText(R.id.thermTime, "Unknown");
			}

			item.setFloat(R.id.thermTime, "setTextSize", (float) EcobeeWrap.widgetFontSize);
			item.setTextColor(R.id.thermTime, EcobeeWrap.widgetTextColor);
			item.setViewVisibility(R.id.thermTime, View.VISIBLE);

			// Readings are added only when the "showSensors" extra allows it and the list is
			// non-null.
			if (thermData.sensors != null && showSensors) {
				for (ThermostatReading reading : thermData.sensors) {
					item.addView(R.id.sensorList, buildSubView(context, reading));
				}
			}

			// -----------------------------------------------------------------------------
			// attach the thermostat id to clicks on the title
			Intent fillInIntent = new Intent();
			Bundle extras = new Bundle();
			// The fill-in intent merges into the collection's template intent, so a click on the
			// title delivers this thermostat's identifier under thermIdKey.
			extras.putString(EcobeeWrap.thermIdKey, thermData.identifier);
			fillInIntent.putExtras(extras);

			item.setOnClickFillInIntent(R.id.thermTitle, fillInIntent);
			// -----------------------------------------------------------------------------
			views.add(item);
		}
	}

	/**
	 * Builds one sensor row. The aux icon shows only when both hasTemperature and occupied are true.
	 * When hasTemperature is false, the row shows "Offline" with no humidity.
	 */
	public static RemoteViews buildSubView(Context c, ThermostatReading reading) {
		RemoteViews item = new RemoteViews(c.getPackageName(), R.layout.sensor_reading);

		// colorize the background with the widget color
		item.setInt(R.id.bgColorLayout, "setBackgroundColor", EcobeeWrap.thermWidgetCircleColor);

		// update the name of the sensor
		item.setTextViewText(R.id.zoneName, reading.sensorName);
		item.setFloat(R.id.zoneName, "setTextSize", EcobeeWrap.widgetFontSize + 2);
		item.setTextColor(R.id.zoneName, EcobeeWrap.widgetTextColor);

		item.setViewVisibility(R.id.auxIcon, View.GONE);
		item.setViewVisibility(R.id.thermTime, View.GONE);

		if (reading.hasTemperature) {

			// pick the shade of the aux icon that stays visible
			// on the widget color
			if (reading.occupied) {
				item.setImageViewResource(R.id.auxIcon, ColorUtils.calculateLuminance(EcobeeWrap.thermWidgetCircleColor) < 0.5 ?
						R.drawable.wemism_emergency_heat : R.drawable.wemism_emergency_heat2);

				// show the aux icon that we just set
				item.setViewVisibility(R.id.auxIcon, View.VISIBLE);
			}

			// enable and fill in the hum and temp labels
			item.setTextViewText(R.id.currentTempDisplay, reading.currentTemp);
			item.setFloat(R.id.currentTempDisplay, "setTextSize", EcobeeWrap.widgetFontSize);
			item.setTextColor(R.id.currentTempDisplay, EcobeeWrap.widgetTextColor);

			// The zone field is shown with "%" appended and is hidden when empty.
			if (!reading.zone.equals("")) {
				item.setTextViewText(R.id.humidityReading, reading.zone + "%");
				item.setFloat(R.id.humidityReading, "setTextSize", EcobeeWrap.widgetFontSize);
				item.setViewVisibility(R.id.humidityReading, View.VISIBLE);
				item.setTextColor(R.id.humidityReading, EcobeeWrap.widgetTextColor);
			} else {
				item.setViewVisibility(R.id.humidityReading, View.GONE);
			}
		} else {
			// the sensor is offline
			item.setViewVisibility(R.id.humidityReading, View.GONE);

			item.setTextViewText(R.id.currentTempDisplay, "Offline");
			item.setFloat(R.id.currentTempDisplay, "setTextSize", EcobeeWrap.widgetFontSize);
			item.setTextColor(R.id.currentTempDisplay, EcobeeWrap.widgetTextColor);
		}

		return item;
	}

	@Override
	public int getCount() {  return views.size();  }

	@Override
	public long getItemId(int position) {  return position;  }

	/**
	 * Returning null lets the widget host use its default loading view.
	 */
	@Override
	public RemoteViews getLoadingView() {  return null;  }

	/**
	 * A position past the end returns null instead of throwing.
	 */
	@Override
	public RemoteViews getViewAt(int position) {  return position < views.size() ? views.get(position) : null;  }

	@Override
	public int getViewTypeCount() {  return 2;  }

	/**
	 * The ids are row positions, and those change whenever the list is rebuilt.
	 */
	@Override
	public boolean hasStableIds() {  return false;  }

	@Override
	public void onCreate() {  }

	@Override
	public void onDataSetChanged() {  populateViews();  }

	@Override
	public void onDestroy() {  }
}
