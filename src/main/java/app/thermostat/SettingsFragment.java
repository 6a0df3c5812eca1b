/*
 * A settings screen that shows the app's preference list, copies each changed preference into
 * static fields on EcobeeWrap and keeps list summaries in step with stored values.
 * onCreatePreferences loads the XML, and onCreateView fills the location list, sets the first
 * summaries and Celsius entries, and registers this class as the change listener. onDestroyView
 * unregisters it. While it is registered, each write that changes a stored value comes back
 * through onSharedPreferenceChanged, including writes this class makes itself through setValue or
 * an editor. That method refreshes the summary and then updates the matching global. Unit switches
 * run through refreshTemperatureValues, and a custom background goes through openImagePicker and
 * returns in onActivityResult under request code 1005.
 */
package app.thermostat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NotificationManagerCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.GeofenceActivity;
import com.pridalix.ecobeewrap.R;
import com.pridalix.ecobeewrap.RefreshDataJobService;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Listens to its own preference store, so preference edits reach EcobeeWrap only while the view
 * exists.
 */
public class SettingsFragment extends androidx.preference.PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String s) {
        // super.onCreate must run first. Calling this earlier throws instead of failing
        // later with a null dereference.
        if (getPreferenceManager() == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        } else {
            // Later lookups by key return null for any key that this resource does not declare.
            addPreferencesFromResource(R.xml.preferences);
        }
    }

    /**
     * The four geofence setpoint lists are always enabled or disabled together. Both onCreateView
     * and the prefGeofenceUseComfortModes branch pass the opposite of that switch.
     */
    public final void setGeofenceFieldsEnabled(boolean enabled) {
      Preference pref = findPreference("prefGeofenceAwayCool");
      pref.setEnabled(enabled);
      pref = findPreference("prefGeofenceAwayHeat");
      pref.setEnabled(enabled);
      pref = findPreference("prefGeofenceHomeCool");
      pref.setEnabled(enabled);
      pref = findPreference("prefGeofenceHomeHeat");
      pref.setEnabled(enabled);
    }

    /**
     * Swaps the eight temperature lists to the Celsius array but leaves their stored values alone.
     * Converting those values is left to refreshTemperatureValues.
     */
    public final void applyCelsiusEntries() {
      setCelsiusEntries((ListPreference) findPreference("prefOutsideHigh"));
  		setCelsiusEntries((ListPreference) findPreference("prefOutsideLow"));
  		setCelsiusEntries((ListPreference) findPreference("prefIndoorHigh"));
  		setCelsiusEntries((ListPreference) findPreference("prefIndoorLow"));
  		setCelsiusEntries((ListPreference) findPreference("prefGeofenceAwayHeat"));
  		setCelsiusEntries((ListPreference) findPreference("prefGeofenceAwayCool"));
  		setCelsiusEntries((ListPreference) findPreference("prefGeofenceHomeHeat"));
  		setCelsiusEntries((ListPreference) findPreference("prefGeofenceHomeCool"));
    }

    /**
     * Chains several builder settings. The value 1024 * 1024L is 1,048,576, and both of the next
     * two fields get 400.
     */
    public final void openImagePicker() {
        G1.b_2 builder = new G1.b_2(this);
        builder.f = 1024 * 1024L;
        builder.d = 400;
        builder.e = 400;
        // With a single allowed source no dialog is shown, and the builder is started directly
        // with 1005, the request code that onActivityResult checks.
        if (builder.b == H1.a_2.BOTH) {
            // Both image sources are allowed: ask the user which one to use
            G1.a_2 picker = new G1.a_2(builder);
            Activity activity = builder.g;
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(activity, "context");
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_app, null);
            G1.a_2 dialogBuilder = new G1.a_2(activity);
            j.k params = (j.k) dialogBuilder.d;
            params.d = params.a.getText(R.string.title_choose_image_provider);
            params.t = view;
            // The inflated layout is the dialog body, and the cancel label is paired with a
            // CancelOrTerminateListener built on the same picker.
            params.n = new J1.c_2(picker, 0);
            CancelOrTerminateListener negativeListener = new CancelOrTerminateListener(picker, 1);
            params.i = params.a.getText(R.string.action_cancel);
            params.j = negativeListener;
            params.o = new J1.d_2();
            androidx.appcompat.app.AlertDialog dialog = dialogBuilder.j();
            // Each row gets the picker and the built dialog, so a tap can act on the chosen source
            // and on the dialog that offered it.
            view.findViewById(R.id.lytCameraPick).setOnClickListener(new J1.a_2(picker, dialog));
            view.findViewById(R.id.lytGalleryPick).setOnClickListener(new J1.b_2(picker, dialog));
        } else {
            builder.a(1005);
        }
    }

    /**
     * The same string array goes to both entries and entry values, so every Celsius entry is also its own stored
     * value.
     */
    public final void setCelsiusEntries(ListPreference list) {
      list.setEntries(getResources().getStringArray(R.array.temps_celsius_list));
		  list.setEntryValues(getResources().getStringArray(R.array.temps_celsius_list));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The switch is looked up before the result is checked because only the cancel branch uses
        // it.
        super.onActivityResult(requestCode, resultCode, data);

        SwitchPreferenceCompat switchPreference = (SwitchPreferenceCompat) findPreference("prefUseDefaultImage");

        // Both the result code and request code 1005 must match. Any other OK result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1005) {
            try {
              // If data or its URI is null, the call throws inside the try and the error is
              // logged. In that case the global, the stored value and the reload flag all stay
              // unchanged.
              EcobeeWrap.backgroundImageUri = data.getData().toString();
              PreferenceManager.getDefaultSharedPreferences(getActivity())
                  .edit()
                  .putString("prefBackgroundImage", EcobeeWrap.backgroundImageUri)
                  .apply();
              // Setting this flag asks the rest of the app to reload so that the new background is
              // shown.
              EcobeeWrap.pendingReload = true;
            } catch (Exception e) {
                crash.ErrorLogger.a().b(e);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
          // The switch was turned off to open the picker. Turning it back on writes true, which
          // fires the prefUseDefaultImage branch while the listener is registered, and that branch
          // stores the default background.
          switchPreference.setChecked(true);
        }
    }

    @Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
      SwitchPreferenceCompat geofenceEnabled = (SwitchPreferenceCompat) findPreference("prefGeofenceEnabled");
      // Only the presence of the key counts, whatever its value, so a stored latitude is enough to
      // show geofencing as on.
      geofenceEnabled.setChecked(prefs.contains("GEOFENCE LATITUDE"));
      SwitchPreferenceCompat geofenceOverride = (SwitchPreferenceCompat) findPreference("prefGeofenceUseComfortModes");
      // This matches the comfort-mode switch at startup, because the change branch only runs when
      // the switch is toggled.
      if (geofenceOverride.isChecked())
      {
          setGeofenceFieldsEnabled(false);
      }

      // These lists are filled in step, so the label at index i belongs to the stored value at
      // index i.
      ArrayList<String> entries = new ArrayList<String>();
      ArrayList<String> entryValues = new ArrayList<String>();

      for (Thermostat location : EcobeeWrap.locations) {
          // A location with an empty mode is labelled "Default". For example, modes "" and "Away"
          // with names "A" and "B" give labels Default and Away with values A and B.
          if (location.mode.equals("")) {
              entries.add("Default");
          }
          else {
              entries.add(location.mode);
          }

          entryValues.add(location.name);
      }

      ListPreference locationList = (ListPreference) findPreference("prefGeofenceLocationID");
      locationList.setEntries(entries.toArray(new CharSequence[entries.size()]));
      locationList.setEntryValues(entryValues.toArray(new CharSequence[entryValues.size()]));

      // The stored id "0" is the only value that selects the first location. Any exception from it
      // (no locations) is ignored so the screen still opens.
      if (locationList.getValue().equals("0")) {
          try {
              locationList.setValueIndex(0);
          }
          catch (Exception e) {
          }
      }

      Preference logPreference = findPreference("prefSendLogs");
      logPreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 0));

      Preference resetPreference = findPreference("prefResetFABs");
      resetPreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 1));

      Preference defaultPreference = findPreference("prefDefaultLoc");
      defaultPreference.setOnPreferenceClickListener(new PreferenceClickListener(this, 2));

      // Registration comes after the location list is filled and before the summaries are set. The
      // updateSummary calls only change summaries, so they write nothing and fire no callbacks.
      getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

      // Each key gets its starting summary here. Later summary changes are made in
      // onSharedPreferenceChanged.
      updateSummary("prefOutsideHigh");
      updateSummary("prefOutsideLow");
      updateSummary("prefIndoorHigh");
      updateSummary("prefIndoorLow");
      updateSummary("prefOutsideHumidity");
      updateSummary("prefInsideHumidity");
      updateSummary("prefAutoRefresh");
      updateSummary("prefWidgetAutoRefresh");
      updateSummary("prefForceExactAlarm");
      updateSummary("prefWidgetFontSize");
      updateSummary("prefSummaryFontSize");
      updateSummary("prefGeneralFontSize");
      updateSummary("prefGeofenceAwayCool");
      updateSummary("prefGeofenceAwayHeat");
      updateSummary("prefGeofenceHomeCool");
      updateSummary("prefGeofenceHomeHeat");
      updateSummary("prefGeofenceLocationID");
      updateSummary("prefHoldHours");
      updateSummary("prefRuntimeAlerting");
      updateSummary("prefScrollpickerUpdateInterval");

      if (EcobeeWrap.useCelsius) {
          applyCelsiusEntries();
      }

      // When colors are used instead of images, the default-image switch is greyed out. The
      // prefUseImageNotColor branch keeps this in step afterwards.
      if (!EcobeeWrap.useImageNotColor) {
          Preference defaultImage = findPreference("prefUseDefaultImage");
          defaultImage.setEnabled(false);
      }

      return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onDestroyView() {
        // The listener registered in onCreateView goes with the view, so a closed settings screen
        // no longer writes its stale values over a later screen's changes.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroyView();
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Preference preference;
        String valString;

        // The summary is refreshed before the switch so that it follows the new value even if a
        // branch below throws. Keys that are not list preferences, such as prefBackgroundImage,
        // pass through updateSummary and match no case here.
        updateSummary(key);

        // For a key the screen does not declare, this is null. Only keys with a case below go on
        // to use it.
        preference = findPreference( key );
        // Any exception in a branch, such as a failed cast or a number that will not parse, is
        // caught once at the bottom. That global keeps its old value.
        try {

            switch (key) {
                case "prefIndoorHigh":
                    valString = ((ListPreference) preference).getValue();
                    // "--" is stored as the threshold 0. Other text goes to Float.parseFloat, so a
                    // value like "75" becomes 75.0f and a non-number falls to the outer catch.
                    if (valString.equals("--")) {
                      valString = "0";
                    }
                    EcobeeWrap.indoorHighTemp = Float.parseFloat(valString);
                    break;
                case "prefIndoorLow":
                    valString = ((ListPreference) preference).getValue();
                    if (valString.equals("--")) {
                      valString = "0";
                    }
                    EcobeeWrap.indoorLowTemp = Float.parseFloat(valString);
                    break;
                case "prefOutsideHigh":
                    valString = ((ListPreference) preference).getValue();
                    if (valString.equals("--")) {
                      valString = "0";
                    }
                    EcobeeWrap.outsideHighTemp = Float.parseFloat(valString);
                    break;
                case "prefOutsideLow":
                    valString = ((ListPreference) preference).getValue();
                    if (valString.equals("--")) {
                      valString = "0";
                    }
                    EcobeeWrap.outsideLowTemp = Float.parseFloat(valString);
                    break;
                case "prefAutoRefresh":
                    valString = ((ListPreference) preference).getValue();
                    try {
                        // The stored value is in seconds, so "30" gives 30000 ms. A missing or
                        // non-numeric value falls back to 60000.
                        EcobeeWrap.autoRefreshInterval = Long.parseLong(valString) * 1000;
                    } catch (Exception e) {
                        EcobeeWrap.autoRefreshInterval = 60000; //default to 1 minute
                    }
                    break;
                case "prefWidgetAutoRefresh":
                    valString = ((ListPreference) preference).getValue();
                    try {
                        // The stored value is in minutes, so "15" gives 900000 ms. The fallback is
                        // 3600000.
                        EcobeeWrap.widgetAutoRefreshInterval = Long.parseLong(valString) * 60000;
                    } catch (Exception e) {
                        EcobeeWrap.widgetAutoRefreshInterval = 3600000; //default to 1 hour
                    }

                    // The job is rescheduled after both the parsed and the fallback paths, so that
                    // it picks up the new interval.
                    RefreshDataJobService.scheduleRefresh(getContext());
                    break;
                case "prefForceExactAlarm":
                    // Only the summary refresh above applies to this key.
                    break;

                case "prefWidgetFontSize":
                    valString = ((ListPreference) preference).getValue();
                    try {
                        EcobeeWrap.widgetFontSize = Float.parseFloat(valString);
                    } catch (Exception e) {
                        EcobeeWrap.widgetFontSize = 12;
                    }
                    break;
                case "prefSummaryFontSize":
                    valString = ((ListPreference) preference).getValue();
                    try {
                        EcobeeWrap.summaryFontSize = Float.parseFloat(valString);
                    } catch (Exception e) {
                        EcobeeWrap.summaryFontSize = 12f;
                    }
                    break;
                case "prefGeneralFontSize":
                    valString = ((ListPreference) preference).getValue();
                    try {
                        EcobeeWrap.generalFontSize = Float.parseFloat(valString);
                    } catch (Exception e) {
                        EcobeeWrap.generalFontSize = 12;
                    }
                    break;
                case "prefRuntimeAlerting":
                    valString = ((ListPreference) preference).getValue();
                    try {
                        // Minutes become seconds, so "30" gives 1800. On parse failure the value
                        // is 0.
                        EcobeeWrap.runtimeAlertSeconds = Integer.parseInt(valString) * 60;
                    } catch (Exception e) {
                        EcobeeWrap.runtimeAlertSeconds = 0;
                    }
                    break;
                case "prefScrollpickerUpdateInterval":
                    valString = ((ListPreference) preference).getValue();
                    try {
                        EcobeeWrap.scrollPickerUpdateInterval = Integer.parseInt(valString);
                        // A reload is requested only when the value parses. The fallback of 800
                        // does not set the flag.
                        EcobeeWrap.pendingReload = true;
                    } catch (Exception e) {
                        EcobeeWrap.scrollPickerUpdateInterval = 800;
                    }
                    break;
                case "prefHoldHours":
                    valString = ((ListPreference) preference).getValue();
                    // The value is kept as the raw string and is never parsed here.
                    EcobeeWrap.holdHours = valString;
                    break;
                case "prefInsideTempAlerting":
                    EcobeeWrap.insideTempAlerting = ((SwitchPreferenceCompat) preference).isChecked();
                    break;
                case "prefOutsideTempAlerting":
                    EcobeeWrap.outsideTempAlerting = ((SwitchPreferenceCompat) preference).isChecked();
                    break;
                case "prefManualSetPointAlerting":
                    EcobeeWrap.manualSetPointAlerting = ((SwitchPreferenceCompat) preference).isChecked();
                    break;
                case "prefTempOrderAscending":
                    EcobeeWrap.tempOrderAscending = ((SwitchPreferenceCompat) preference).isChecked();
                    break;
                case "prefPulltoRefresh":
                    EcobeeWrap.pullToRefresh = ((SwitchPreferenceCompat) preference).isChecked();
                    break;
                case "prefShowSummary":
                    EcobeeWrap.showSummary = ((SwitchPreferenceCompat) preference).isChecked();
                    break;
                case "prefShowSummaryFirst":
                    EcobeeWrap.showSummaryFirst = ((SwitchPreferenceCompat) preference).isChecked();
                    break;
                case "prefExpandSummarySensors":
                    EcobeeWrap.expandSummarySensors = ((SwitchPreferenceCompat) preference).isChecked();
                    break;
                case "prefShowNotificationWidget":
                    EcobeeWrap.showNotificationWidget = ((SwitchPreferenceCompat) preference).isChecked();
                    // Turning the widget off cancels all of this app's notifications, not just the
                    // widget's own.
                    if (!EcobeeWrap.showNotificationWidget) {
                        Context context = getContext();
                        NotificationManagerCompat notificationHelper = NotificationManagerCompat.from(context);
                        notificationHelper.cancelAll();
                    }

                    break;
                case "prefNewLayout":
                    EcobeeWrap.newLayout = ((SwitchPreferenceCompat) preference).isChecked();
                    EcobeeWrap.pendingReload = true;
                    break;
                case "prefShowArrows":
                    EcobeeWrap.showArrows = ((SwitchPreferenceCompat) preference).isChecked();
                    EcobeeWrap.pendingReload = true;
                    break;
                case "prefUseTempSlider":
                    EcobeeWrap.useTempSlider = ((SwitchPreferenceCompat) preference).isChecked();
                    EcobeeWrap.pendingReload = true;
                    break;
                case "prefSensorTab":
                    EcobeeWrap.sensorTab = ((SwitchPreferenceCompat) preference).isChecked();
                    EcobeeWrap.pendingReload = true;
                    break;
                case "prefUseCelsius":
                    EcobeeWrap.useCelsius = ((SwitchPreferenceCompat) preference).isChecked();
                    // The four global thresholds and the geofence lists are converted to the new
                    // unit, and the list entries are swapped.
                    refreshTemperatureValues();
                    break;
                case "prefRoundTempValues":
                    EcobeeWrap.roundTemperatures = ((SwitchPreferenceCompat) preference).isChecked();
                    break;
                case "prefRunScheduledReports":
                    EcobeeWrap.runScheduledReports = ((SwitchPreferenceCompat) preference).isChecked();
                    break;
                case "prefIncludeSensorsInTempCalc":
                    EcobeeWrap.includeSensorsInTempCalc = ((SwitchPreferenceCompat) preference).isChecked();
                    break;
                case "prefGeofenceEnabled":
                    // Toggling either way opens GeofenceActivity. REORDER_TO_FRONT brings an
                    // existing instance forward instead of stacking a new one.
                    Intent intent = new Intent(requireContext(), GeofenceActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    break;
                case "prefGeofenceUseComfortModes":
                    SwitchPreferenceCompat prefGeo = (SwitchPreferenceCompat) preference;
                    setGeofenceFieldsEnabled(!prefGeo.isChecked());
                    break;
                case "prefIncludeFanRuntime":
                    EcobeeWrap.includeFanRuntime = ((SwitchPreferenceCompat) preference).isChecked();
                    break;
                case "prefRoundReportValues":
                    EcobeeWrap.roundReportValues = ((SwitchPreferenceCompat) preference).isChecked();
                    break;
                case "prefNoOffButton":
                    EcobeeWrap.noOffButton = ((SwitchPreferenceCompat) preference).isChecked();
                    break;
                case "prefUseDefaultImage":
                    SwitchPreferenceCompat preferenceDefault = (SwitchPreferenceCompat) preference;
                    // Turning the switch on stores the default URI right away. Turning it off
                    // defers the change until the picker result reaches onActivityResult.
                    if (preferenceDefault.isChecked()) {
                      EcobeeWrap.backgroundImageUri = EcobeeWrap.defaultBackgroundUri;
                      // This write fires the listener again for prefBackgroundImage, which only
                      // passes through updateSummary.
                      sharedPreferences.edit().putString("prefBackgroundImage", EcobeeWrap.backgroundImageUri).apply();
                  }
                  else {
                      openImagePicker();
                  }
                  break;
                case "prefUseImageNotColor":
                  EcobeeWrap.useImageNotColor = ((SwitchPreferenceCompat) preference).isChecked();
                  EcobeeWrap.pendingReload = true;
                  Preference defaultImage = findPreference("prefUseDefaultImage");
                  // This mirrors the startup check in onCreateView, so the default-image switch is
                  // usable only in image mode.
                  defaultImage.setEnabled(EcobeeWrap.useImageNotColor);
                  break;
                case "prefShowNotifications":
                    EcobeeWrap.showNotifications = ((SwitchPreferenceCompat) preference).isChecked();
                    break;
                case "prefUseHomes":
                    EcobeeWrap.useHomes = ((SwitchPreferenceCompat) preference).isChecked();
                    // The flag is set whichever way the switch moves, so locations are reloaded
                    // after either change.
                    EcobeeWrap.reloadLocations = true;
                    break;
                case "prefHumidityAutomation":
                    EcobeeWrap.humidityAutomation = ((SwitchPreferenceCompat) preference).isChecked();
                    break;
              case "prefTemperatureAutomation":
                  EcobeeWrap.temperatureAutomation = ((SwitchPreferenceCompat) preference).isChecked();
                  break;
            }
        }
        catch (Exception e) {
            crash.ErrorLogger.a().b(e);
        }
    }

    /**
     * This is the Fahrenheit counterpart of setCelsiusEntries and uses the same array for labels
     * and stored values. It is called only from refreshTemperatureValues.
     */
    public final void setFahrenheitEntries(ListPreference list) {

      list.setEntries(getResources().getStringArray(R.array.temps_fahrenheit_list));
  	  list.setEntryValues(getResources().getStringArray(R.array.temps_fahrenheit_list));
    }

    public final void updateSummary( String key ) {

        Preference preference = findPreference( key );
        // A null preference fails instanceof, so unknown keys and switches are ignored without
        // error. Keys with no case keep their current summary.
        if ( preference instanceof ListPreference ) {

            ListPreference listPreference = (ListPreference) preference;

            switch (key) {
              case "prefHoldHours":
              case "prefGeofenceLocationID":
                  // These show the entry (the label) instead of the stored value, so the location
                  // list shows a mode name rather than a location name.
                  listPreference.setSummary( listPreference.getEntry() );
                  break;
              case "prefRuntimeAlerting":
                  // For example, "0" shows "No alert set", while "30" shows "Show an alert when
                  // runtimes exceed 30 minutes".
                  if (listPreference.getValue().equals("0")) {
                      listPreference.setSummary("No alert set");
                  }
                  else {
                      listPreference.setSummary("Show an alert when runtimes exceed " +
                              listPreference.getValue() + " minutes");
                  }
                  break;
              case "prefWidgetAutoRefresh":
                  listPreference.setSummary( "Refresh the thermostat information " + listPreference.getEntry() );
                  break;
              case "prefOutsideHigh":
                  listPreference.setSummary( "Send a notification when the temperature exceeds " + listPreference.getValue() + " degrees" );
                  break;
              case "prefOutsideLow":
                  listPreference.setSummary( "Send a notification when the temperature is lower than " + listPreference.getValue() + " degrees" );
                  break;
              case "prefIndoorHigh":
                  listPreference.setSummary( "Send a notification when the temperature exceeds " + listPreference.getValue() + " degrees" );
                  break;
              case "prefIndoorLow":
                  listPreference.setSummary( "Send a notification when the temperature is lower than " + listPreference.getValue() + " degrees" );
                  break;
              case "prefOutsideHumidity":
                  listPreference.setSummary( "Send a notification when the humidity exceeds " + listPreference.getValue() + " percent" );
                  break;
              case "prefInsideHumidity":
                  listPreference.setSummary( "Send a notification when the humidity exceeds " + listPreference.getValue() + " percent" );
                  break;
              case "prefAutoRefresh":
                  listPreference.setSummary( "Refresh the thermostat information " + listPreference.getEntry() );
                  break;
              case "prefWidgetFontSize":
              case "prefSummaryFontSize":
              case "prefGeneralFontSize":
                  // The label is followed by " font size".
                  listPreference.setSummary( listPreference.getEntry() + " font size");
                  break;
              case "prefScrollpickerUpdateInterval":
                  listPreference.setSummary( listPreference.getEntry() );
                  break;
              case "prefGeofenceAwayHeat":
              case "prefGeofenceHomeHeat":
              case "prefGeofenceAwayCool":
              case "prefGeofenceHomeCool":
                  // The raw stored value is used with no unit, so "72" shows "72 degrees" in
                  // either scale.
                  listPreference.setSummary( listPreference.getValue() + " degrees" );
                  break;
            }
        }
    }

    public final void refreshTemperatureValues() {
        // The pattern "0" formats to whole numbers with the default half-even rounding, so 23.9
        // becomes "24" and 22.5 becomes "22". Each saved value is therefore an integer string that
        // can match an entry in the lists.
        DecimalFormat df = new DecimalFormat("0");

        if (EcobeeWrap.useCelsius) {
            // The entries are swapped before any setValue, so each converted value is written into
            // lists that already use the new scale.
            applyCelsiusEntries();

            // The global passes through a string for the conversion, for example 75.0f becomes
            // "75.0". The list is then set to the rounded form, and that write can re-enter
            // onSharedPreferenceChanged and overwrite the global with the rounded number.
            EcobeeWrap.indoorHighTemp = Float.parseFloat( Thermostat2.toCelsius(Float.toString(EcobeeWrap.indoorHighTemp)) );
            ( (ListPreference) findPreference("prefIndoorHigh") ).setValue( df.format(EcobeeWrap.indoorHighTemp) );

            EcobeeWrap.indoorLowTemp = Float.parseFloat( Thermostat2.toCelsius(Float.toString(EcobeeWrap.indoorLowTemp)) );
            ( (ListPreference) findPreference("prefIndoorLow") ).setValue( df.format(EcobeeWrap.indoorLowTemp) );

            EcobeeWrap.outsideHighTemp = Float.parseFloat( Thermostat2.toCelsius(Float.toString(EcobeeWrap.outsideHighTemp)) );
            ( (ListPreference) findPreference("prefOutsideHigh") ).setValue( df.format(EcobeeWrap.outsideHighTemp) );

            EcobeeWrap.outsideLowTemp = Float.parseFloat( Thermostat2.toCelsius(Float.toString(EcobeeWrap.outsideLowTemp)) );
            ( (ListPreference) findPreference("prefOutsideLow") ).setValue( df.format(EcobeeWrap.outsideLowTemp) );

            ( (ListPreference) findPreference("prefGeofenceAwayHeat") ).setValue(df.format(Float.parseFloat(Thermostat2.toCelsius(((ListPreference) findPreference("prefGeofenceAwayHeat")).getValue()))));
            ( (ListPreference) findPreference("prefGeofenceAwayCool") ).setValue(df.format(Float.parseFloat(Thermostat2.toCelsius(((ListPreference) findPreference("prefGeofenceAwayCool")).getValue()))));
            ( (ListPreference) findPreference("prefGeofenceHomeHeat") ).setValue(df.format(Float.parseFloat(Thermostat2.toCelsius(((ListPreference) findPreference("prefGeofenceHomeHeat")).getValue()))));
            ( (ListPreference) findPreference("prefGeofenceHomeCool") ).setValue(df.format(Float.parseFloat(Thermostat2.toCelsius(((ListPreference) findPreference("prefGeofenceHomeCool")).getValue()))));
        }
        else {
            setFahrenheitEntries((ListPreference) findPreference("prefOutsideHigh"));
            setFahrenheitEntries((ListPreference) findPreference("prefOutsideLow"));
            setFahrenheitEntries((ListPreference) findPreference("prefIndoorHigh"));
            setFahrenheitEntries((ListPreference) findPreference("prefIndoorLow"));
            setFahrenheitEntries((ListPreference) findPreference("prefGeofenceAwayHeat"));
            setFahrenheitEntries((ListPreference) findPreference("prefGeofenceAwayCool"));
            setFahrenheitEntries((ListPreference) findPreference("prefGeofenceHomeHeat"));
            setFahrenheitEntries((ListPreference) findPreference("prefGeofenceHomeCool"));

            // The Fahrenheit conversion gets true for the four thresholds and false for the
            // geofence lists below.
            EcobeeWrap.indoorHighTemp = Float.parseFloat( Thermostat2.toFahrenheit(Float.toString(EcobeeWrap.indoorHighTemp), true) );
            ( (ListPreference) findPreference("prefIndoorHigh") ).setValue( df.format(EcobeeWrap.indoorHighTemp) );

            EcobeeWrap.indoorLowTemp = Float.parseFloat( Thermostat2.toFahrenheit(Float.toString(EcobeeWrap.indoorLowTemp), true) );
            ( (ListPreference) findPreference("prefIndoorLow") ).setValue( df.format(EcobeeWrap.indoorLowTemp) );

            EcobeeWrap.outsideHighTemp = Float.parseFloat( Thermostat2.toFahrenheit(Float.toString(EcobeeWrap.outsideHighTemp), true) );
            ( (ListPreference) findPreference("prefOutsideHigh") ).setValue( df.format(EcobeeWrap.outsideHighTemp) );

            EcobeeWrap.outsideLowTemp = Float.parseFloat( Thermostat2.toFahrenheit(Float.toString(EcobeeWrap.outsideLowTemp), true) );
            ( (ListPreference) findPreference("prefOutsideLow") ).setValue( df.format(EcobeeWrap.outsideLowTemp) );

            ( (ListPreference) findPreference("prefGeofenceAwayHeat") ).setValue(df.format(Float.parseFloat(Thermostat2.toFahrenheit(((ListPreference) findPreference("prefGeofenceAwayHeat")).getValue(), false))));
            ( (ListPreference) findPreference("prefGeofenceAwayCool") ).setValue(df.format(Float.parseFloat(Thermostat2.toFahrenheit(((ListPreference) findPreference("prefGeofenceAwayCool")).getValue(), false))));
            ( (ListPreference) findPreference("prefGeofenceHomeHeat") ).setValue(df.format(Float.parseFloat(Thermostat2.toFahrenheit(((ListPreference) findPreference("prefGeofenceHomeHeat")).getValue(), false))));
            ( (ListPreference) findPreference("prefGeofenceHomeCool") ).setValue(df.format(Float.parseFloat(Thermostat2.toFahrenheit(((ListPreference) findPreference("prefGeofenceHomeCool")).getValue(), false))));
        }

        // These summaries are refreshed after all the values are written so that they show the
        // converted numbers.
        updateSummary("prefIndoorHigh");
        updateSummary("prefIndoorLow");
        updateSummary("prefInsideHumidity");
        updateSummary("prefOutsideHigh");
        updateSummary("prefOutsideLow");
        updateSummary("prefOutsideHumidity");
        updateSummary("prefInsideHumidity");
        updateSummary("prefRuntimeAlerting");
    }
}
