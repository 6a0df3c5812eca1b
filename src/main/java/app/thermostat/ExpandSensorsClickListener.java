/*
 * Button handler for a widget's setup dialog: it stores whether this widget expands its sensors,
 * broadcasts DATALOAD_COMPLETE to WidgetProvider, returns RESULT_OK with the given intent and
 * closes the screen.
 */
package app.thermostat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pridalix.ecobeewrap.WidgetPlaced;
import com.pridalix.ecobeewrap.WidgetProvider;

public final class ExpandSensorsClickListener implements DialogInterface.OnClickListener {
	/**
	 * Mode 0 stores false; any other value stores true.
	 */
	public final int mode;
	public final WidgetPlaced placed;
	public final SharedPreferences preferences;
	public final Intent intent;

	public ExpandSensorsClickListener(final WidgetPlaced placed, final SharedPreferences preferences, final Intent intent, int mode) {
		this.mode = mode;
		this.placed = placed;
		this.preferences = preferences;
		this.intent = intent;
	}

	@Override public final void onClick(DialogInterface dialog, int which) {
		switch (mode) {
			case 0:
				// The key carries appWidgetId, so each widget keeps its own setting; commit writes
				// synchronously, so the value is stored before the broadcast goes out.
				preferences.edit().putBoolean("expandSensors" + placed.appWidgetId, false).commit();
				placed.sendBroadcast(new Intent("com.pridalix.ecobeewrap.DATALOAD_COMPLETE", null, placed, WidgetProvider.class));
				placed.setResult(Activity.RESULT_OK, intent);
				placed.finish();
				break;
			default:
				preferences.edit().putBoolean("expandSensors" + placed.appWidgetId, true).commit();
				placed.sendBroadcast(new Intent("com.pridalix.ecobeewrap.DATALOAD_COMPLETE", null, placed, WidgetProvider.class));
				placed.setResult(Activity.RESULT_OK, intent);
				placed.finish();
		}
	}
}
