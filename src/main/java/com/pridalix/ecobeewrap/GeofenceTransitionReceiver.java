/*
 * Handles geofence broadcasts from location services, as well as its own delayed retries, and
 * turns enter and exit transitions into thermostat tasks and notifications. onReceive returns
 * immediately when no geofence latitude is stored. Otherwise it resolves the "LocID" extra to a
 * Thermostat; when none is found, it schedules itself again through tryAgainLater with the same
 * direction. Retry intents go straight to performEnterAction or performExitAction. Real events
 * either produce an error notification or run the action and report the triggering request IDs.
 * The fields locId, doActionEnter and geofenceLocation carry state from onReceive into those
 * helpers.
 */
package com.pridalix.ecobeewrap;

import androidx.core.app.TaskStackBuilder;

import app.thermostat.NotificationHelper;

import app.thermostat.EcobeeSyncTask;
import app.thermostat.GeofenceEventHandler;
import app.thermostat.GeofenceVacationHandler;
import app.thermostat.Thermostat;
import app.thermostat.ThermostatLoader;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

import java.util.ArrayList;
import java.util.List;

public class GeofenceTransitionReceiver extends BroadcastReceiver {
  public static final int defaultFlag;

  public String locId = "";
  public boolean doActionEnter = true;
  public Thermostat geofenceLocation;
  public String unusedTag;
  public String unusedName;
  public String heat;
  public String cool;

  static {
    defaultFlag = 0;
  }

  /**
   * Tapping the notification opens MainActivity with the text in the "NOTIFICATION MSG" extra,
   * behind its parent stack. Request code 0 with FLAG_UPDATE_CURRENT means a later notification
   * updates the extras of the same PendingIntent.
   */
  public static void showNotification(Context context, String text) {
    Intent intent;
    intent = new Intent(context, MainActivity.class);
    intent.putExtra("NOTIFICATION MSG", text);
    TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
    stackBuilder.addParentStack(new ComponentName(context, MainActivity.class));
    stackBuilder.addNextIntent(intent);
    PendingIntent pendingIntent = null;
    // From S on, FLAG_IMMUTABLE is combined with FLAG_UPDATE_CURRENT. Earlier versions get
    // FLAG_UPDATE_CURRENT alone.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
      pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    else
      pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

    String builderTitle = "Geofence Notification";
    NotificationHelper.postNotification(context, builderTitle, text, pendingIntent, 184);
  }

  /**
   * If logged in with locations loaded, this reloads geofenceLocation through ThermostatLoader;
   * otherwise it runs a full EcobeeSyncTask. The direction is not passed in: both handlers receive
   * this receiver, whose doActionEnter was set before the call.
   */
  public final void performEnterAction(final Context context) {
    if (EcobeeWrap.loggedIn && EcobeeWrap.locations.size() != 0) {
      ThermostatLoader thermostatLoader = new ThermostatLoader(context, true, geofenceLocation, null, new GeofenceEventHandler(this, context));
      thermostatLoader.execute(new String[0]);
    }
    else {
      EcobeeSyncTask ecobeeSyncTask = new EcobeeSyncTask(context, new GeofenceVacationHandler(this, context), null);
      ecobeeSyncTask.execute(new String[0]);
    }
  }

  /**
   * Starts the same tasks as performEnterAction; the two differ only in the doActionEnter value
   * set by the caller.
   */
  public final void performExitAction(final Context context) {
    // This is the negation of the condition in performEnterAction, so enter and exit choose the
    // same task for the same state. The non-short-circuit | always evaluates
    // EcobeeWrap.locations.size(), so EcobeeWrap.locations must not be null.
    if (!EcobeeWrap.loggedIn | EcobeeWrap.locations.size() == 0) {
      EcobeeSyncTask ecobeeSyncTask = new EcobeeSyncTask(context, new GeofenceVacationHandler(this, context), null);
      ecobeeSyncTask.execute(new String[0]);
    }
    else {
      ThermostatLoader thermostatLoader = new ThermostatLoader(context, true, geofenceLocation, null, new GeofenceEventHandler(this, context));
      thermostatLoader.execute(new String[0]);
    }
  }

  public final void tryAgainLater(Context context) {
    // Without a location ID no retry is possible, so the problem is only logged.
    if (locId == null || locId.equals("")) {
      crash.ErrorLogger.a().b(new Throwable("tryAgainLater: myLocID is null or blank!"));
      return ;
    }
    AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    Intent intent = new Intent(context, GeofenceTransitionReceiver.class);
    intent.putExtra("LocID", locId);
    intent.putExtra("doActionEnter", doActionEnter);
    intent.putExtra("tryAgain", true);
    // A fixed request code with FLAG_UPDATE_CURRENT yields an equal PendingIntent each time, so
    // setting the alarm again replaces any pending retry instead of adding another.
    PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 14, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE );
    if (alarmMgr != null) {
      int count;
      count = 30000;
      // A one-shot alarm on elapsed real time that wakes the device 30 000 ms, or 30 s, from now.
      alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + count, alarmIntent);
    }
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    // With no stored point there is no geofence, so events and pending retries are dropped; after
    // a geofence is cleared, retries stop here.
    if (!prefs.contains("GEOFENCE LATITUDE"))
      return ;
    // Intents without a "LocID" extra are ignored entirely.
    if (intent.hasExtra("LocID")) {
      locId = intent.getStringExtra("LocID");
      geofenceLocation = Thermostat.findByName(locId);
      // Retry intents also pass through this lookup, so an unknown location keeps rescheduling
      // every 30 s, in the direction of the retry or of the event. Error events are not retried:
      // they are reported below.
      if (geofenceLocation == null && (intent.hasExtra("tryAgain") || !GeofencingEvent.fromIntent(intent).hasError())) {
        // A real event counts as an exit only for GEOFENCE_TRANSITION_EXIT; every other transition
        // is retried as an enter.
        doActionEnter = intent.hasExtra("tryAgain") ? intent.getBooleanExtra("doActionEnter", false) : GeofencingEvent.fromIntent(intent).getGeofenceTransition() != Geofence.GEOFENCE_TRANSITION_EXIT;
        tryAgainLater(context);
        return ;
      }
      // Retry intents carry no geofencing data, so they skip event parsing and run the saved
      // direction directly.
      if (intent.hasExtra("tryAgain")) {
        doActionEnter = intent.getBooleanExtra("doActionEnter", false);
        if (doActionEnter)
          performEnterAction(context);
        else
          performExitAction(context);
        return ;
      }

      GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
      if (geofencingEvent.hasError()) {
        String errorMessage;
        switch (geofencingEvent.getErrorCode()) {
          case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
            errorMessage = "Geofence not available";
            break;
          case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
            errorMessage = "Too many Geofences!";
            break;
          case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
            errorMessage = "Too many pending intents";
            break;
          default:
            errorMessage = "Unknown error.";
            break;
        }
        // Every error is shown to the user, but "Geofence not available" is not sent to the error
        // log.
        if (!errorMessage.equals("Geofence not available"))
          crash.ErrorLogger.a().b(new Throwable(errorMessage));
        showNotification(context, errorMessage);
        return ;
      }
      int geofenceTransition = geofencingEvent.getGeofenceTransition();
      // Transitions other than enter and exit are ignored, with no action and no notification.
      if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER || geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
        List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
        ArrayList<String> geofencesList = new ArrayList<>();
        // Request IDs "a" and "b" on an exit produce the notification text "Exiting a, b".
        for (Geofence geofence : triggeringGeofences)
          geofencesList.add(geofence.getRequestId());
        String prefix;
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
          prefix = "Entering ";
          doActionEnter = true;
          performEnterAction(context);
        }
        else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
          prefix = "Exiting ";
          doActionEnter = false;
          performExitAction(context);
        }
        else
          prefix = null;
        String  str = prefix + TextUtils.join(", ", geofencesList);
        showNotification(context, str);
      }
    }
  }
}
