/*
 * RecyclerView holder for one thermostat summary card. The constructor resolves every child view
 * once and wires the expand controls and the card frame to listeners that keep this holder. It
 * also sets the sensor grid's starting expanded state from the app-wide expandSummarySensors
 * setting. thermostatId is the only mutable field, and the frame listener reads it on tap, so a
 * tap uses whichever value was last assigned.
 */
package app.thermostat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;

/**
 * Binds one thermostat summary card; all view lookups happen once here.
 */
public final class SummaryCardViewHolder extends RecyclerView.ViewHolder
{
	public final ThermostatGridAdapter adapter;
	public String thermostatId;
	public final GridLayout gridLayout;
	public final ImageView primaryIcon;
	public final ImageView secondaryIcon;
	public final TextView valueText;
	public final TextView dateText;
	public final TextView coolText;
	public final TextView heatText;
	public final ImageView statusIcon;
	public final TextView timeText;
	public final ImageView sensorIcon;
	public final ImageView humidityIcon;
	public final ImageView fanIcon;
	public final TextView typeText;
	public final TextView nameText;
	public final ImageView alertIcon;
	public final ImageView lockIcon;
	public final ImageButton expandButton;
	public final TextView modeText;

	public SummaryCardViewHolder(ThermostatGridAdapter adapter, View root)
	{
		super(root);
		this.adapter = adapter;

		gridLayout = root.findViewById(R.id.climate_dashboard_grid);
		// The frame and expandSensorButton are locals, so after construction they are reachable
		// only through the view tree and their listeners.
		FrameLayout frame = root.findViewById(R.id.climate_frame);

		nameText = root.findViewById(R.id.climate_name);
		typeText = root.findViewById(R.id.climate_type);

		primaryIcon = root.findViewById(R.id.weather_image_view);
		secondaryIcon = root.findViewById(R.id.passthrough_image);
		valueText = root.findViewById(R.id.temperature_text_view);

		fanIcon = root.findViewById(R.id.fan_image_view);
		humidityIcon = root.findViewById(R.id.humidity_image_view);

		sensorIcon = root.findViewById(R.id.sensor_image_view);
		lockIcon = root.findViewById(R.id.lock_image_view);

		coolText = root.findViewById(R.id.cool_temp);
		heatText = root.findViewById(R.id.heat_temp);


		modeText = root.findViewById(R.id.mode);
		statusIcon = root.findViewById(R.id.equipment_status_icon);

		alertIcon = root.findViewById(R.id.alerts);
		dateText = root.findViewById(R.id.updated_date);
		timeText = root.findViewById(R.id.updated_time);

		expandButton = root.findViewById(R.id.expand_button);
		TextView expandSensorButton = root.findViewById(R.id.expand_sensor_button);

		// On a dark widget circle color, the expand button is tinted with a fixed color resource.
		if(ColorUtils.calculateLuminance(EcobeeWrap.thermWidgetCircleColor) < 0.5)
			expandButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor((Context) adapter.contextRef.get(), R.color.fab_icon_light)));

		// One listener serves both expand controls, so they toggle the same grid.
		ExpandClickListener listener = new ExpandClickListener(this);
		expandButton.setOnClickListener(listener);
		expandSensorButton.setOnClickListener(listener);

		// Start expanded with the same background ExpandClickListener uses for the visible state,
		// so the first tap collapses consistently.
		if(EcobeeWrap.expandSummarySensors)
		{
			gridLayout.setVisibility(View.VISIBLE);
			expandButton.setBackgroundResource(R.drawable.bg_expand_less);
		}
		// Taps on the frame go to the adapter callback with the current thermostatId.
		frame.setOnClickListener(new ActionClickListener(this));
	}
}
