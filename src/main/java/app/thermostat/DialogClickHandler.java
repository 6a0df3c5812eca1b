/*
 * Handles the app's dialog buttons. The mode picks the action and fixes what payload and target
 * hold. The actions are copying map values into preferences, toggling chart data sets, requesting
 * permissions, saving an entered auth code, starting an activity, saving or restoring schedule
 * files, switching to Celsius, applying a theme, or passing a hold length to the thermostat
 * screen. Both objects are cast on each click, so a wrong pairing of mode and objects fails only
 * there, with a ClassCastException.
 */
package app.thermostat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.github.mikephil.charting.charts.CombinedChart;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.GeofenceActivity;
import com.pridalix.ecobeewrap.MainActivity;
import com.pridalix.ecobeewrap.ThemeHelper;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;


public final class DialogClickHandler implements DialogInterface.OnClickListener {
	public final Object payload;
	public final Object target;
	public final int mode;

	public DialogClickHandler(int mode, Object payload, Object target) {
		this.mode = mode;
		this.payload = payload;
		this.target = target;
	}

	// Takes the two objects in reverse order; the flag only tells the constructors apart.
	public DialogClickHandler(int mode, Object target, Object payload, boolean swapped) {
		this.mode = mode;
		this.target = target;
		this.payload = payload;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (this.mode) {
		case 0: {
			SharedPreferences prefs = (SharedPreferences) payload;
			SharedPreferences.Editor editor = prefs.edit();
			Map<String, ?> pairs = prefs.getAll();
			// Each value is written with the type of the preference already stored under its key,
			// and keys not present in prefs are skipped. Integer, float and long preferences
			// expect a Double in the map; a stored Integer with value 3.0 gives putInt 3.
			Map result = (Map) target;
			for (Object key : result.keySet()) {
				Object value = result.get(key);
				
				Object thing = pairs.get(key);
				
				if (thing instanceof Boolean) {
					editor.putBoolean((String) key, (Boolean) value);
				} else if (thing instanceof String) {
					editor.putString((String) key, (String) value);
				} else if (thing instanceof Integer) {
					editor.putInt((String) key, ((Double) value).intValue());
				} else if (thing instanceof Float) {
					editor.putFloat((String) key, ((Double) value).floatValue());
				} else if (thing instanceof Long) {
					editor.putLong((String) key, ((Double) value).longValue());
				}
				// apply runs once per key, each time committing whatever has been staged so far.
				editor.apply();
			}
			break;
		}
		
		case 1: {
			boolean[] visible = (boolean[]) target;
			try {
				for (int i = 0; i < visible.length - 3; i++) {
					((CombinedChart) payload).getBarData().getDataSetByIndex(i).setVisible(visible[i]);
					((CombinedChart) payload).getBarData().getDataSetByIndex(i).setDrawValues(visible[visible.length - 1]);
				}
				((CombinedChart) payload).getLineData().getDataSetByIndex(0).setVisible(visible[visible.length - 3]);
				((CombinedChart) payload).getLineData().getDataSetByIndex(1).setVisible(visible[visible.length - 2]);

				((CombinedChart) payload).getLineData().getDataSetByIndex(0).setDrawValues(visible[visible.length - 1]);
				((CombinedChart) payload).getLineData().getDataSetByIndex(1).setDrawValues(visible[visible.length - 1]);

				((CombinedChart) payload).notifyDataSetChanged();
				((CombinedChart) payload).invalidate();

			} catch (Exception e) {
				crash.ErrorLogger.a().b(e);
			}
			// The dialog closes even when the chart update threw.
			dialog.dismiss();
			break;
		}

		case 2: {
			String[] permissions = (String[]) payload;
			// Request code 99 comes back to GeofenceActivity's permission result callback.
			androidx.core.app.ActivityCompat.requestPermissions((GeofenceActivity) target, permissions, 99);
			break;
		}

		case 3: {
			MainActivity activity = (MainActivity) target;
			
			try {
				// The typed text only goes to authCode. The clientID saved to preferences comes
				// from apiKey. Any exception shows "Invalid entry!".
				EcobeeWrap.locationSetupDone = false;
				String org = ((EditText) payload).getText().toString();
				EcobeeWrap.authCode = org;
				EcobeeWrap.clientId = EcobeeWrap.apiKey;
				PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putString("clientID", EcobeeWrap.clientId).apply();
				((MainActivity) target).refreshData();
			} catch (Exception ex) {
				((MainActivity) target).showMessage("Invalid entry!");
			}
			break;
		}

		case 4: {
			MainActivity activity = (MainActivity) target;
			activity.startActivity((Intent) payload);
			break;
		}
		case 5: {
			ThermostatNameAdapter adapter = (ThermostatNameAdapter) payload;
			Iterator<NameRow> iterator = adapter.rows.iterator();
			while (true) {
				if (iterator.hasNext()) {
					NameRow row = iterator.next();
					if (row.checked) {
						try {
							// Each checked row goes to its own private file named after the row,
							// such as "Home.schedules". The first IOException shows the failure
							// message and ends the loop, so later rows are not saved and the
							// success message is skipped.
							FileOutputStream fos = adapter.context.openFileOutput(row.name + ".schedules", Context.MODE_PRIVATE);
							fos.write(row.settingsJson.toString().getBytes());
							fos.close();
						} catch (IOException ex) {
							crash.ErrorLogger.a().b(ex);
							((MainActivity) target).showMessage("Schedule save has failed!");
							break;
						}
					}
				} else {
					((MainActivity) target).showMessage("Schedules have been saved.");
					break;
				}
			}
			break;
		}

		case 6: {
			RestoreScheduleAdapter adapter = (RestoreScheduleAdapter) payload;
			Iterator<ToggleItem> itr = adapter.items.iterator();
			while (true) {
				if (itr.hasNext()) {
					ToggleItem r = itr.next();
					if (r.enabled) {
						if (!r.label.equals("")) {
							try {
								FileInputStream fis = adapter.context.openFileInput(r.label + ".schedules");
								BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
								String line;
								StringBuilder stringBuilder = new StringBuilder();

								// Lines are joined without their line breaks before the text is
								// parsed as JSON.
								while ((line = reader.readLine()) != null) {
									stringBuilder.append(line);
								}
								reader.close();

								// r.index picks which sensor of adapter.location receives the
								// file's settings, and a ReportTask is started for that sensor.
								// Any read or parse error stops the remaining items.
								Thermostat2 thermostat2 = adapter.location.sensors.get(r.index);
								thermostat2.settingsJson = new JSONObject(stringBuilder.toString());
								ReportTask task = new ReportTask(thermostat2, null);
								task.execute(new String[0]);
							} catch (IOException ex) {
								crash.ErrorLogger.a().b(ex);
								((MainActivity) target).showMessage("Schedule restore has failed!");
								break;
							} catch (JSONException ex) {
								crash.ErrorLogger.a().b(ex);
								((MainActivity) target).showMessage("Schedule restore has failed!");
								break;
							}
						}
					}
				} else {
					((MainActivity) target).showMessage("Schedules have been restored.");
					break;
				}
			}
			break;
		}

		case 7: {
			((SharedPreferences) payload).edit().putBoolean("prefUseCelsius", true).apply();
			MainActivity activity = (MainActivity) target;
			SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
			EcobeeWrap.tempOrderAscending = defaultPrefs.getBoolean("prefTempOrderAscending", true);
			EcobeeWrap.useCelsius = defaultPrefs.getBoolean("prefUseCelsius", false);
			activity.load(false);
			break;

		}

		case 8: {
			ColorAdapter adapter = (ColorAdapter) target;
			int selected = adapter.selectedIndex;
			Activity activity = (MainActivity) payload;
			// The activity is recreated only when applyTheme reports true.
			if (ThemeHelper.applyTheme(activity, selected)) {
				activity.recreate();
			}
			break;
		}

		default: {
			String holdHours = "0";
			// This uses the same row mapping as ComfortDialogClickListener. Row 0 gives "0", row 1
			// gives "999", rows 2 to 7 give 2 to 12 hours in steps of 2, and other rows keep "0".
			switch (which) {
				case 0:
					holdHours = "0";
					break;
				case 1:
					// Until
					holdHours = "999";
					break;
				case 2:
					holdHours = "2";
					break;
				case 3:
					holdHours = "4";
					break;
				case 4:
					holdHours = "6";
					break;
				case 5:
					holdHours = "8";
					break;
				case 6:
					holdHours = "10";
					break;
				case 7:
					holdHours = "12";
					break;
			}
			dialog.dismiss();
			((ThermostatFragment) target).showHoldChooser((View) payload, holdHours);
		}
		}
	}
}
