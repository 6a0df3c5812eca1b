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

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.GeofenceActivity;
import com.pridalix.ecobeewrap.RefreshDataJobService;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Settings screen that mirrors each preference change into shared static fields and keeps list
 * summaries and temperature units in step.
 */
public class SettingsFragment extends C0.w_2 implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public final void j(String s) {
        // c must already be set by super.onCreate. Calling this earlier throws instead of failing
        // later with a null dereference.
        if (this.c == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        } else {
            k(this.c.f(requireContext(), 2132148224, this.c.g));
        }
    }

    public final void setGeofenceFieldsEnabled(boolean enabled) {
      Preference pref = i("prefGeofenceAwayCool");
      pref.w(enabled);
      pref = i("prefGeofenceAwayHeat");
      pref.w(enabled);
      pref = i("prefGeofenceHomeCool");
      pref.w(enabled);
      pref = i("prefGeofenceHomeHeat");
      pref.w(enabled);
    }

    public final void applyCelsiusEntries() {
      setCelsiusEntries((ListPreference) c.g.B("prefOutsideHigh"));
  		setCelsiusEntries((ListPreference) c.g.B("prefOutsideLow"));
  		setCelsiusEntries((ListPreference) c.g.B("prefIndoorHigh"));
  		setCelsiusEntries((ListPreference) c.g.B("prefIndoorLow"));
  		setCelsiusEntries((ListPreference) c.g.B("prefGeofenceAwayHeat"));
  		setCelsiusEntries((ListPreference) c.g.B("prefGeofenceAwayCool"));
  		setCelsiusEntries((ListPreference) c.g.B("prefGeofenceHomeHeat"));
  		setCelsiusEntries((ListPreference) c.g.B("prefGeofenceHomeCool"));
    }

    /**
     * Request code 1005 here has to match the check in onActivityResult, or the picked image is
     * never stored. 1024 * 1024L is 1,048,576, kept as a long.
     */
    public final void openImagePicker() {
        G1.b_2 builder = new G1.b_2(this);
        builder.f = 1024 * 1024L;
        builder.d = 400;
        builder.e = 400;
        // Only the BOTH source mode shows the chooser dialog. Any other mode starts the pick
        // straight away under code 1005.
        if (builder.b == H1.a_2.BOTH) {
            // Both image sources are allowed: ask the user which one to use
            G1.a_2 picker = new G1.a_2(builder);
            Activity activity = builder.g;
            b6.h_2.e(activity, "context");
            View view = LayoutInflater.from(activity).inflate(2131558490, null);
            G1.a_2 dialogBuilder = new G1.a_2(activity);
            j.k params = (j.k) dialogBuilder.d;
            params.d = params.a.getText(2131952069);
            params.t = view;
            params.n = new J1.c_2(picker, 0);
            C0.h_2 negativeListener = new C0.h_2(picker, 1);
            params.i = params.a.getText(2131951646);
            params.j = negativeListener;
            params.o = new J1.d_2();
            j.n_2 dialog = dialogBuilder.j();
            view.findViewById(2131362357).setOnClickListener(new J1.a_2(picker, dialog));
            view.findViewById(2131362358).setOnClickListener(new J1.b_2(picker, dialog));
        } else {
            builder.a(1005);
        }
    }

    /**
     * The same string array goes to both D and W, so every Celsius entry is also its own stored
     * value.
     */
    public final void setCelsiusEntries(ListPreference list) {
      list.D(getResources().getStringArray(2130903043));
		  list.W = getResources().getStringArray(2130903043);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        SwitchPreferenceCompat switchPreference = (SwitchPreferenceCompat) i("prefUseDefaultImage");

        // The URI is saved only for an OK result from this picker. A null intent or null data
        // throws inside the try, and the exception is reported rather than crashing.
        if (resultCode == Activity.RESULT_OK && requestCode == 1005) {
            try {
              EcobeeWrap.backgroundImageUri = data.getData().toString();
              // The URI is written to preferences as well as memory so the chosen image survives a
              // restart. pendingReload lets the main screen pick it up.
              PreferenceManager.getDefaultSharedPreferences(getActivity())
                  .edit()
                  .putString("prefBackgroundImage", EcobeeWrap.backgroundImageUri)
                  .apply();
              EcobeeWrap.pendingReload = true;
            } catch (Exception e) {
                L3.d_2.a().b(e);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
          switchPreference.B(true);
        }
    }

    @Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

      final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getActivity());
      SwitchPreferenceCompat geofenceEnabled = (SwitchPreferenceCompat) c.g.B("prefGeofenceEnabled");
      // The switch follows whether a geofence latitude is stored, not its own saved value.
      geofenceEnabled.B(prefs.contains("GEOFENCE LATITUDE"));
      SwitchPreferenceCompat geofenceOverride = (SwitchPreferenceCompat) c.g.B("prefGeofenceUseComfortModes");
      // The fields start disabled while comfort modes are on, matching what the change handler
      // does later.
      if (geofenceOverride.P)
      {
          setGeofenceFieldsEnabled(false);
      }

      ArrayList<String> entries = new ArrayList<String>();
      ArrayList<String> entryValues = new ArrayList<String>();

      // Entries and values are filled in the same order, so index n of each describes the same
      // location. An empty name is shown as "Default".
      for (Location2 location : (ArrayList<Location2>) EcobeeWrap.pendingReports) {
          if (location.name.equals("")) {
              entries.add("Default");
          }
          else {
              entries.add(location.name);
          }

          entryValues.add(location.id);
      }

      ListPreference locationList = (ListPreference) c.g.B("prefGeofenceLocationID");
      locationList.D(entries.toArray(new CharSequence[entries.size()]));
      locationList.W = entryValues.toArray(new CharSequence[entryValues.size()]);

      // The stored id "0" is the only value that triggers G(). Any exception from it is ignored so
      // the screen still opens.
      if (locationList.X.equals("0")) {
          try {
              locationList.G();
          }
          catch (Exception e) {
          }
      }

      Preference logPreference = i("prefSendLogs");
      logPreference.h = new SettingsClickListener(this, 0);

      Preference resetPreference = i("prefResetFABs");
      resetPreference.h = new SettingsClickListener(this, 1);

      Preference defaultPreference = i("prefDefaultLoc");
      defaultPreference.h = new SettingsClickListener(this, 2);

      // From here on, every preference change is routed to onSharedPreferenceChanged.
      this.c.g.c.e().registerOnSharedPreferenceChangeListener(this);

      // The listener fires only on later changes, so every summary is filled in once here.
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

      // Celsius lists are swapped in only when that unit is active, because the layout's defaults
      // are not.
      if (EcobeeWrap.useCelsius) {
          applyCelsiusEntries();
      }

      // A default image means nothing with a colour background, so the switch stays off until
      // image mode is chosen.
      if (!EcobeeWrap.useImageNotColor) {
          Preference defaultImage = i("prefUseDefaultImage");
          defaultImage.w(false);
      }

      // super runs last, after the preferences above have been configured.
      return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        Preference preference;
        String valString;

        // The summary is refreshed for every key first. Keys that are not list preferences are
        // ignored there.
        updateSummary(key);

        preference = i( key );
        // A single catch covers every case. A failed cast or parse is reported, and the field
        // keeps its previous value.
        try {

            switch (key) {
                case "prefIndoorHigh":
                    valString = ((ListPreference) preference).X;
                    // "--" means no threshold. It becomes 0 because parseFloat would throw on it.
                    if (valString.equals("--")) {
                      valString = "0";
                    }
                    EcobeeWrap.indoorHighTemp = Float.parseFloat(valString);
                    break;
                case "prefIndoorLow":
                    valString = ((ListPreference) preference).X;
                    if (valString.equals("--")) {
                      valString = "0";
                    }
                    EcobeeWrap.indoorLowTemp = Float.parseFloat(valString);
                    break;
                case "prefOutsideHigh":
                    valString = ((ListPreference) preference).X;
                    if (valString.equals("--")) {
                      valString = "0";
                    }
                    EcobeeWrap.outsideHighTemp = Float.parseFloat(valString);
                    break;
                case "prefOutsideLow":
                    valString = ((ListPreference) preference).X;
                    if (valString.equals("--")) {
                      valString = "0";
                    }
                    EcobeeWrap.outsideLowTemp = Float.parseFloat(valString);
                    break;
                case "prefAutoRefresh":
                    valString = ((ListPreference) preference).X;
                    try {
                        // The list stores seconds, so "30" becomes 30000 ms. Unparseable text
                        // falls back to 60000 ms.
                        EcobeeWrap.autoRefreshInterval = Long.parseLong(valString) * 1000;
                    } catch (Exception e) {
                        EcobeeWrap.autoRefreshInterval = 60000; //default to 1 minute
                    }
                    break;
                case "prefWidgetAutoRefresh":
                    valString = ((ListPreference) preference).X;
                    try {
                        // The list stores minutes, so "15" becomes 900000 ms. Unparseable text
                        // falls back to 3600000 ms.
                        EcobeeWrap.widgetAutoRefreshInterval = Long.parseLong(valString) * 60000;
                    } catch (Exception e) {
                        EcobeeWrap.widgetAutoRefreshInterval = 3600000; //default to 1 hour
                    }

                    // Rescheduling comes after the interval is updated, so the job uses the new
                    // value.
                    RefreshDataJobService.scheduleRefresh(getContext());
                    break;
                case "prefForceExactAlarm":
                    SwitchPreferenceCompat forceExactAlarm = (SwitchPreferenceCompat) preference;
                    t6.A_2 exactAlarmClient = EcobeeWrap.client;
                    break;

                case "prefWidgetFontSize":
                    valString = ((ListPreference) preference).X;
                    try {
                        EcobeeWrap.widgetFontSize = Float.parseFloat(valString);
                    } catch (Exception e) {
                        EcobeeWrap.widgetFontSize = 12;
                    }
                    break;
                case "prefSummaryFontSize":
                    valString = ((ListPreference) preference).X;
                    try {
                        EcobeeWrap.summaryFontSize = Float.parseFloat(valString);
                    } catch (Exception e) {
                        EcobeeWrap.summaryFontSize = 12;
                    }
                    break;
                case "prefGeneralFontSize":
                    valString = ((ListPreference) preference).X;
                    try {
                        EcobeeWrap.generalFontSize = Float.parseFloat(valString);
                    } catch (Exception e) {
                        EcobeeWrap.generalFontSize = 12;
                    }
                    break;
                case "prefRuntimeAlerting":
                    valString = ((ListPreference) preference).X;
                    try {
                        // The value is multiplied by 60, so "2" gives 120. Unparseable text turns
                        // alerting off with 0.
                        EcobeeWrap.runtimeAlertMinutes = Integer.parseInt(valString) * 60;
                    } catch (Exception e) {
                        EcobeeWrap.runtimeAlertMinutes = 0;
                    }
                    break;
                case "prefScrollpickerUpdateInterval":
                    valString = ((ListPreference) preference).X;
                    try {
                        EcobeeWrap.scrollPickerUpdateInterval = Integer.parseInt(valString);
                        // A reload is requested only when the new interval parsed. The fallback of
                        // 800 does not request one.
                        EcobeeWrap.pendingReload = true;
                    } catch (Exception e) {
                        EcobeeWrap.scrollPickerUpdateInterval = 800;
                    }
                    break;
                case "prefHoldHours":
                    valString = ((ListPreference) preference).X;
                    EcobeeWrap.holdHours = valString;
                    break;
                case "prefInsideTempAlerting":
                    EcobeeWrap.insideTempAlerting = ((SwitchPreferenceCompat) preference).P;
                    break;
                case "prefOutsideTempAlerting":
                    EcobeeWrap.outsideTempAlerting = ((SwitchPreferenceCompat) preference).P;
                    break;
                case "prefManualSetPointAlerting":
                    EcobeeWrap.manualSetPointAlerting = ((SwitchPreferenceCompat) preference).P;
                    break;
                case "prefTempOrderAscending":
                    EcobeeWrap.tempOrderAscending = ((SwitchPreferenceCompat) preference).P;
                    break;
                case "prefPulltoRefresh":
                    EcobeeWrap.pullToRefresh = ((SwitchPreferenceCompat) preference).P;
                    break;
                case "prefShowSummary":
                    EcobeeWrap.showSummary = ((SwitchPreferenceCompat) preference).P;
                    break;
                case "prefShowSummaryFirst":
                    EcobeeWrap.showSummaryFirst = ((SwitchPreferenceCompat) preference).P;
                    break;
                case "prefExpandSummarySensors":
                    EcobeeWrap.expandSummarySensors = ((SwitchPreferenceCompat) preference).P;
                    t6.A_2 expandClient = EcobeeWrap.client;
                    break;
                case "prefShowNotificationWidget":
                    EcobeeWrap.showNotificationWidget = ((SwitchPreferenceCompat) preference).P;
                    // Turning the widget off also clears every notification already posted through
                    // cancelAll.
                    if (!EcobeeWrap.showNotificationWidget) {
                        Context context = getContext();
                        I.M_2 notificationHelper = new I.M_2(context);
                        notificationHelper.b.cancelAll();
                    }

                    break;
                case "prefNewLayout":
                    EcobeeWrap.newLayout = ((SwitchPreferenceCompat) preference).P;
                    EcobeeWrap.pendingReload = true;
                    break;
                case "prefShowArrows":
                    EcobeeWrap.showArrows = ((SwitchPreferenceCompat) preference).P;
                    EcobeeWrap.pendingReload = true;
                    break;
                case "prefUseTempSlider":
                    EcobeeWrap.useTempSlider = ((SwitchPreferenceCompat) preference).P;
                    EcobeeWrap.pendingReload = true;
                    break;
                case "prefSensorTab":
                    EcobeeWrap.sensorTab = ((SwitchPreferenceCompat) preference).P;
                    EcobeeWrap.pendingReload = true;
                    break;
                case "prefUseCelsius":
                    EcobeeWrap.useCelsius = ((SwitchPreferenceCompat) preference).P;
                    // Flipping the unit converts the stored thresholds so they still describe the
                    // same temperatures.
                    refreshTemperatureValues();
                    break;
                case "prefRoundTempValues":
                    EcobeeWrap.roundTempValues = ((SwitchPreferenceCompat) preference).P;
                    break;
                case "prefRunScheduledReports":
                    EcobeeWrap.runScheduledReports = ((SwitchPreferenceCompat) preference).P;
                    break;
                case "prefIncludeSensorsInTempCalc":
                    EcobeeWrap.includeSensorsInTempCalc = ((SwitchPreferenceCompat) preference).P;
                    break;
                case "prefGeofenceEnabled":
                    SwitchPreferenceCompat pref = (SwitchPreferenceCompat) preference;
                    t6.A_2 geofenceClient = EcobeeWrap.client;
                    // Either switch position opens the geofence screen. REORDER_TO_FRONT brings an
                    // open instance forward instead of stacking a new one.
                    Intent intent = new Intent(requireContext(), GeofenceActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                    break;
                case "prefGeofenceUseComfortModes":
                    SwitchPreferenceCompat prefGeo = (SwitchPreferenceCompat) preference;
                    setGeofenceFieldsEnabled(!prefGeo.P);
                    break;
                case "prefIncludeFanRuntime":
                    EcobeeWrap.includeFanRuntime = ((SwitchPreferenceCompat) preference).P;
                    break;
                case "prefRoundReportValues":
                    EcobeeWrap.roundReportValues = ((SwitchPreferenceCompat) preference).P;
                    break;
                case "prefNoOffButton":
                    EcobeeWrap.noOffButton = ((SwitchPreferenceCompat) preference).P;
                    break;
                case "prefUseDefaultImage":
                    SwitchPreferenceCompat preferenceDefault = (SwitchPreferenceCompat) preference;
                    // On restores the default URI and persists it. Off opens the picker, and a
                    // cancelled pick is handled in onActivityResult.
                    if (preferenceDefault.P) {
                      EcobeeWrap.backgroundImageUri = EcobeeWrap.defaultBackgroundUri;
                      sharedPreferences.edit().putString("prefBackgroundImage", EcobeeWrap.backgroundImageUri).apply();
                  }
                  else {
                      openImagePicker();
                  }
                  break;
                case "prefUseImageNotColor":
                  EcobeeWrap.useImageNotColor = ((SwitchPreferenceCompat) preference).P;
                  EcobeeWrap.pendingReload = true;
                  Preference defaultImage = i("prefUseDefaultImage");
                  // The default-image switch is usable only while an image, not a colour, is the
                  // background.
                  defaultImage.w(EcobeeWrap.useImageNotColor);
                  break;
                case "prefShowNotifications":
                    EcobeeWrap.showNotifications = ((SwitchPreferenceCompat) preference).P;
                    break;
                case "prefUseHomes":
                    EcobeeWrap.useHomes = ((SwitchPreferenceCompat) preference).P;
                    EcobeeWrap.debugLogging = true;
                    break;
                case "prefHumidityAutomation":
                    EcobeeWrap.humidityAutomation = ((SwitchPreferenceCompat) preference).P;
                    break;
              case "prefTemperatureAutomation":
                  EcobeeWrap.temperatureAutomation = ((SwitchPreferenceCompat) preference).P;
                  break;
            }
        }
        catch (Exception e) {
            L3.d_2.a().b(e);
        }
    }

    public final void setFahrenheitEntries(ListPreference list) {

      list.D(getResources().getStringArray(2130903042));
  	  list.W = getResources().getStringArray(2130903042);
    }

    /**
     * Only list preferences get a summary. Other types and unlisted keys are left unchanged.
     */
    public final void updateSummary( String key ) {

        Preference preference = i( key );
        if ( preference instanceof ListPreference ) {

            ListPreference listPreference = (ListPreference) preference;

            switch (key) {
              case "prefHoldHours":
              case "prefGeofenceLocationID":
                  listPreference.E( listPreference.C() );
                  break;
              case "prefRuntimeAlerting":
                  // "0" means no alert, so the summary says so instead of showing "0 minutes".
                  if (listPreference.X.equals("0")) {
                      listPreference.E("No alert set");
                  }
                  else {
                      listPreference.E("Show an alert when runtimes exceed " +
                              listPreference.X + " minutes");
                  }
                  break;
              case "prefWidgetAutoRefresh":
                  listPreference.E( "Refresh the thermostat information " + listPreference.C() );
                  break;
              case "prefOutsideHigh":
                  listPreference.E( "Send a notification when the temperature exceeds " + listPreference.X + " degrees" );
                  break;
              case "prefOutsideLow":
                  listPreference.E( "Send a notification when the temperature is lower than " + listPreference.X + " degrees" );
                  break;
              case "prefIndoorHigh":
                  listPreference.E( "Send a notification when the temperature exceeds " + listPreference.X + " degrees" );
                  break;
              case "prefIndoorLow":
                  listPreference.E( "Send a notification when the temperature is lower than " + listPreference.X + " degrees" );
                  break;
              case "prefOutsideHumidity":
                  listPreference.E( "Send a notification when the humidity exceeds " + listPreference.X + " percent" );
                  break;
              case "prefInsideHumidity":
                  listPreference.E( "Send a notification when the humidity exceeds " + listPreference.X + " percent" );
                  break;
              case "prefAutoRefresh":
                  listPreference.E( "Refresh the thermostat information " + listPreference.C() );
                  break;
              case "prefWidgetFontSize":
              case "prefSummaryFontSize":
              case "prefGeneralFontSize":
                  listPreference.E( listPreference.C() + " font size");
                  break;
              case "prefScrollpickerUpdateInterval":
                  listPreference.E( listPreference.C() );
                  break;
              case "prefGeofenceAwayHeat":
              case "prefGeofenceHomeHeat":
              case "prefGeofenceAwayCool":
              case "prefGeofenceHomeCool":
                  listPreference.E( listPreference.X + " degrees" );
                  break;
            }
        }
    }

    /**
     * The entry arrays are replaced before the values, so each converted value can be found in the
     * new list. The "0" format rounds half-even to whole degrees, so 22.5 becomes "22" and 23.5
     * becomes "24".
     */
    public final void refreshTemperatureValues() {
        DecimalFormat df = new DecimalFormat("0");

        if (EcobeeWrap.useCelsius) {
            applyCelsiusEntries();

            // The conversion works on strings, so each float is turned into text, converted, then
            // parsed back.
            EcobeeWrap.indoorHighTemp = Float.parseFloat( Thermostat2.toCelsius(Float.toString(EcobeeWrap.indoorHighTemp)) );
            ( (ListPreference) i("prefIndoorHigh") ).F( df.format(EcobeeWrap.indoorHighTemp) );

            EcobeeWrap.indoorLowTemp = Float.parseFloat( Thermostat2.toCelsius(Float.toString(EcobeeWrap.indoorLowTemp)) );
            ( (ListPreference) i("prefIndoorLow") ).F( df.format(EcobeeWrap.indoorLowTemp) );

            EcobeeWrap.outsideHighTemp = Float.parseFloat( Thermostat2.toCelsius(Float.toString(EcobeeWrap.outsideHighTemp)) );
            ( (ListPreference) i("prefOutsideHigh") ).F( df.format(EcobeeWrap.outsideHighTemp) );

            // The geofence values are converted from the list's own X, not from a static field,
            // since none holds them.
            EcobeeWrap.outsideLowTemp = Float.parseFloat( Thermostat2.toCelsius(Float.toString(EcobeeWrap.outsideLowTemp)) );
            ( (ListPreference) i("prefOutsideLow") ).F( df.format(EcobeeWrap.outsideLowTemp) );

            ( (ListPreference) i("prefGeofenceAwayHeat") ).F(df.format(Float.parseFloat(Thermostat2.toCelsius(((ListPreference) i("prefGeofenceAwayHeat")).X))));
            ( (ListPreference) i("prefGeofenceAwayCool") ).F(df.format(Float.parseFloat(Thermostat2.toCelsius(((ListPreference) i("prefGeofenceAwayCool")).X))));
            ( (ListPreference) i("prefGeofenceHomeHeat") ).F(df.format(Float.parseFloat(Thermostat2.toCelsius(((ListPreference) i("prefGeofenceHomeHeat")).X))));
            ( (ListPreference) i("prefGeofenceHomeCool") ).F(df.format(Float.parseFloat(Thermostat2.toCelsius(((ListPreference) i("prefGeofenceHomeCool")).X))));
        }
        else {
            setFahrenheitEntries((ListPreference) c.g.B("prefOutsideHigh"));
            setFahrenheitEntries((ListPreference) c.g.B("prefOutsideLow"));
            setFahrenheitEntries((ListPreference) c.g.B("prefIndoorHigh"));
            setFahrenheitEntries((ListPreference) c.g.B("prefIndoorLow"));
            setFahrenheitEntries((ListPreference) c.g.B("prefGeofenceAwayHeat"));
            setFahrenheitEntries((ListPreference) c.g.B("prefGeofenceAwayCool"));
            setFahrenheitEntries((ListPreference) c.g.B("prefGeofenceHomeHeat"));
            setFahrenheitEntries((ListPreference) c.g.B("prefGeofenceHomeCool"));

            EcobeeWrap.indoorHighTemp = Float.parseFloat( Thermostat2.toFahrenheit(Float.toString(EcobeeWrap.indoorHighTemp), true) );
            ( (ListPreference) i("prefIndoorHigh") ).F( df.format(EcobeeWrap.indoorHighTemp) );

            EcobeeWrap.indoorLowTemp = Float.parseFloat( Thermostat2.toFahrenheit(Float.toString(EcobeeWrap.indoorLowTemp), true) );
            ( (ListPreference) i("prefIndoorLow") ).F( df.format(EcobeeWrap.indoorLowTemp) );

            EcobeeWrap.outsideHighTemp = Float.parseFloat( Thermostat2.toFahrenheit(Float.toString(EcobeeWrap.outsideHighTemp), true) );
            ( (ListPreference) i("prefOutsideHigh") ).F( df.format(EcobeeWrap.outsideHighTemp) );

            EcobeeWrap.outsideLowTemp = Float.parseFloat( Thermostat2.toFahrenheit(Float.toString(EcobeeWrap.outsideLowTemp), true) );
            ( (ListPreference) i("prefOutsideLow") ).F( df.format(EcobeeWrap.outsideLowTemp) );

            ( (ListPreference) i("prefGeofenceAwayHeat") ).F(df.format(Float.parseFloat(Thermostat2.toFahrenheit(((ListPreference) i("prefGeofenceAwayHeat")).X, false))));
            ( (ListPreference) i("prefGeofenceAwayCool") ).F(df.format(Float.parseFloat(Thermostat2.toFahrenheit(((ListPreference) i("prefGeofenceAwayCool")).X, false))));
            ( (ListPreference) i("prefGeofenceHomeHeat") ).F(df.format(Float.parseFloat(Thermostat2.toFahrenheit(((ListPreference) i("prefGeofenceHomeHeat")).X, false))));
            ( (ListPreference) i("prefGeofenceHomeCool") ).F(df.format(Float.parseFloat(Thermostat2.toFahrenheit(((ListPreference) i("prefGeofenceHomeCool")).X, false))));
        }

        // Summaries are rebuilt after conversion, so they show the new numbers.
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
