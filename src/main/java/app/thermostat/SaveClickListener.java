/*
 * Validates the comfort edit dialog and saves it. A click first checks the name against every
 * adapter entry, then converts the two spinner temperatures. It writes all fields into the
 * activity's comfortJson and starts a ClimateSaveTask for the activity's location id before
 * dismissing the dialog. The dialog stays open when the name is rejected or when filling the JSON
 * throws.
 */
package app.thermostat;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatSpinner;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.pridalix.ecobeewrap.ComfortActivity;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;
import crash.ErrorLogger;

import java.util.Iterator;

import org.json.JSONObject;

public final class SaveClickListener implements View.OnClickListener
{
	public final ComfortActivity activity;

	public final EditText nameInput;
	public final String originalName;
	public final Dialog dialog;
	public final AppCompatSpinner coolSpinner;
	public final AppCompatSpinner heatSpinner;
	public final SwitchMaterial coolFanSwitch;
	public final SwitchMaterial heatFanSwitch;
	public final SwitchMaterial occupiedSwitch;

	public SaveClickListener(final ComfortActivity activity,
					  final EditText nameInput,
					  final String originalName,
					  final Dialog dialog,
					  final AppCompatSpinner coolSpinner,
					  final AppCompatSpinner heatSpinner,
					  final SwitchMaterial coolFanSwitch,
					  final SwitchMaterial heatFanSwitch,
					  final SwitchMaterial occupiedSwitch)
	{
		this.activity = activity;
		this.nameInput = nameInput;
		this.originalName = originalName;
		this.dialog = dialog;
		this.coolSpinner = coolSpinner;
		this.heatSpinner = heatSpinner;
		this.coolFanSwitch = coolFanSwitch;
		this.heatFanSwitch = heatFanSwitch;
		this.occupiedSwitch = occupiedSwitch;
	}

	@Override
	public void onClick(View v)
	{
		// check Name for uniqueness and Temperatures for validity

		boolean isUniqueName = nameInput.getText().toString().trim().equals(originalName);

		// An unchanged name counts as unique. A changed name is trimmed and compared, ignoring
		// case, with each entry's name, so "Home" clashes with " home ".
		if(!isUniqueName)
		{
			String name = nameInput.getText().toString().trim();
			isUniqueName = true;
			for(Iterator i = ComfortActivity.comfortAdapter.entries.keySet().iterator(); i.hasNext(); )
			{
				try
				{
					if(name.equalsIgnoreCase(((JSONObject) ComfortActivity.comfortAdapter.entries.get(i.next())).getString("name").trim()))
					{
						isUniqueName = false;
						break;
					}
				}
				catch(Exception ex)
				{ // skip entries without a readable name
				}
			}
		}

		// A name clash only blocks saving while the name field is enabled.
		if(nameInput.isEnabled() && !isUniqueName)
		{
			String message = "Name must be unique!";
			EcobeeWrap.showSnackbar(ComfortActivity.coordinatorLayout, message);
			((EditText)dialog.findViewById(R.id.name_input)).setError(message);
			return;
		}

		// spinner values are in the display unit, convert them to Fahrenheit when needed
		String coolTemp;
		String coolVal = coolSpinner.getSelectedItem().toString();
		if(EcobeeWrap.useCelsius) coolVal = Thermostat2.toFahrenheit(coolVal, true);
		String heatTemp;
		String heatVal = heatSpinner.getSelectedItem().toString();
		if(EcobeeWrap.useCelsius) heatVal = Thermostat2.toFahrenheit(heatVal, true);
		try
		{ // stored in tenths of a degree
			// A Fahrenheit value of "72" becomes "720.0", since Double.toString keeps the decimal
			// part.
			coolTemp = Double.toString(Double.parseDouble(coolVal) * 10);
			heatTemp = Double.toString(Double.parseDouble(heatVal) * 10);
		}
		catch(Exception ex)
		{
			ErrorLogger.instance().log(ex);
			// Values that cannot be parsed fall back to 75 and 60 degrees, in tenths.
			coolTemp = "750";
			heatTemp = "600";
		}
		try
		{
			activity.comfortJson.put("coolTemp", coolTemp);
			activity.comfortJson.put("heatTemp", heatTemp);

			// A checked fan switch stores "on"; an unchecked one stores "auto".
			if(!coolFanSwitch.isChecked()) activity.comfortJson.put("coolFan", "auto");
			else activity.comfortJson.put("coolFan", "on");
			if(!heatFanSwitch.isChecked()) activity.comfortJson.put("heatFan", "auto");
			else activity.comfortJson.put("heatFan", "on");

			activity.comfortJson.put("name", nameInput.getText().toString().trim());
			// isOccupied is stored as the opposite of the switch state.
			activity.comfortJson.put("isOccupied", !occupiedSwitch.isChecked());

			if(!activity.comfortJson.getString("climateRef").equals(""))
			{
				// An existing climate, one with a climateRef, is sent with an empty first
				// argument, so the task posts only the adapter's entries and skips the reload.
				new ClimateSaveTask(3).execute(new String[]{"", activity.locationId});
			}
			else // this is a new comfort/climate
			{
				// remove the "sensors" object before sending
				activity.comfortJson.remove("sensors");
				// A new climate is passed as its JSON string, and the task appends it after the
				// existing entries.
				new ClimateSaveTask(3).execute(new String[]{activity.comfortJson.toString(), activity.locationId});
			}
			// The dialog is dismissed once the task is started; the task reports its own result.
			dialog.dismiss();
		}
		catch(Exception ex)
		{
			ErrorLogger.instance().log(ex);
		}
	}
}
