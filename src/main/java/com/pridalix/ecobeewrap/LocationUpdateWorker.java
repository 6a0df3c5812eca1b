/*
 * Checks the device's position against the stored geofence as background work. doWork reads the
 * stored point, the radius in meters (500 when absent) and the location ID from default
 * preferences. It then asks the fused client for the last known location, handing the result to
 * GeofenceLocationCheck, and starts high-accuracy updates. It returns success without waiting for
 * either task. buildGeofenceIntent builds the same "LocID", "doActionEnter" and "tryAgain" intent
 * that GeofenceTransitionReceiver handles on its retry path, so a caller can drive that receiver
 * directly.
 */
package com.pridalix.ecobeewrap;

import androidx.preference.PreferenceManager;

import androidx.work.ListenableWorker;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.thermostat.GeofenceLocationCheck;

public class LocationUpdateWorker extends Worker {
  public final Context appContext;
  public FusedLocationProviderClient locationClient;
  public Location lastLocation;
  public boolean active = true;

  public LocationUpdateWorker(Context context, WorkerParameters params) {
    super(context, params);
    appContext = context;
  }

  /**
   * Static, taking the worker only for its application context.
   */
  public static Intent buildGeofenceIntent(LocationUpdateWorker worker, String locId, boolean doActionEnter) {
    Intent intent = new Intent(worker.appContext, GeofenceTransitionReceiver.class);
    intent.putExtra("LocID", locId);
    intent.putExtra("doActionEnter", doActionEnter);
    intent.putExtra("tryAgain", true);
    return intent;
  }

  @Override
  public final ListenableWorker.Result doWork() {
    try {
      Context context = appContext;
      locationClient = LocationServices.getFusedLocationProviderClient(context);
      LocationRequest locationRequest = LocationRequest.create();
      // Updates every 10 s, never faster than every 5 s.
      locationRequest.setInterval(10000L);
      locationRequest.setFastestInterval(5000L);
      locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      double latitude = Double.longBitsToDouble(prefs.getLong("GEOFENCE LATITUDE", -1L));
      double longitude = Double.longBitsToDouble(prefs.getLong("GEOFENCE LONGITUDE", -1L));
      int radiusInMeters = prefs.getInt("GEOFENCE RADIUS", 500);
      String locID = prefs.getString("prefGeofenceLocationID", "0");
      // Only latitude and longitude are set; the point serves as the geofence centre for the
      // distance check.
      Location tapLocation = new Location("");
      tapLocation.setLatitude(latitude);
      tapLocation.setLongitude(longitude);

      try {
        // A SecurityException from missing permission is swallowed, and the worker continues to
        // the update request.
        Task lastLocationTask = locationClient.getLastLocation();
        OnCompleteListener onCompleteListener = new GeofenceLocationCheck(this, tapLocation, radiusInMeters, prefs, locID);
        lastLocationTask.addOnCompleteListener(onCompleteListener);
      }
      catch (SecurityException securityException) {
      }

      try {
        locationClient.requestLocationUpdates(locationRequest, null);
      }
      catch (SecurityException securityException) {
      }
    }
    catch (Exception e) {
      crash.ErrorLogger.a().b(e);
    }
    // Returns success even after a logged failure, so WorkManager does not retry this run.
    return ListenableWorker.Result.success();
  }
}
