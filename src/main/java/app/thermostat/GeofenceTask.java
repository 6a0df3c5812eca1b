/*
 * Sets up background location tracking in two independent steps that doInBackground runs off the
 * main thread. If a latitude and longitude are stored in the default shared preferences, it builds
 * one circular enter/exit geofence and checks location permission. It then registers the fence
 * with Play services through a broadcast PendingIntent aimed at GeofenceTransitionReceiver, and
 * the registration result comes back to onComplete. Whatever happened there, it then makes sure a
 * periodic LocationUpdateWorker is enqueued. Every notification it posts, from any path or from
 * showNotification, uses id 184 and is kept in the shared static field, so each one replaces the
 * previous.
 */
package app.thermostat;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.core.AsyncRequest;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.GeofenceTransitionReceiver;
import com.pridalix.ecobeewrap.LocationUpdateWorker;
import com.pridalix.ecobeewrap.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registers the geofence stored in the preferences, shows the geofence status notification and schedules the
 * periodic location update worker. Permission and registration failures are reported by notification.
 * @see AsyncRequest
 * @see OnCompleteListener
 */
public final class GeofenceTask
        extends AsyncRequest
        implements OnCompleteListener{

    public final Context appContext;
    /**
     * Shared by all instances and the static helper; it holds whichever notification was built
     * last.
     */
    public static Notification notification;
    /**
     * Assigned at the start of each doInBackground run and null before that.
     */
    public GeofencingClient geofencingClient;


    public GeofenceTask(Context context)
    {
        super(3);
        appContext = context;
    }

    @Override
    public final void onComplete(Task task)
    {
        // Success posts nothing, so the "Geofence: Active" notification shown before registration
        // stays up.
        if (!task.isSuccessful()) {
            // On API 26 and later the failure notice comes from the channel-aware builder and is
            // ongoing. On older releases it is a plain builder notification that auto-cancels when
            // tapped.
            if (Build.VERSION.SDK_INT >= 26) {
                notification = NotificationChannels.createBuilder(appContext).setContentTitle(appContext.getString(R.string.appName))
                        .setSmallIcon(R.drawable.ic_stat_display)
                        .setContentText("Geofence failed!").setOngoing(true).build();
            } else {
                NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
                builder.setContentTitle(appContext.getString(R.string.appName));
                builder.setContentText("Geofence failed!");
                builder.setSmallIcon(R.drawable.ic_stat_display);
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                builder.setAutoCancel(true);
                notification = builder.build();
            }

            NotificationManagerCompat notifier = NotificationManagerCompat.from(appContext);
            notifier.notify(184, notification);
        }
    }

    @Override
    public final Object doInBackground(Object[] params)
    {
        geofencingClient = LocationServices.getGeofencingClient(appContext);

        SharedPreferences sharedPrefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(appContext);
        // Both coordinates must be present. Otherwise no fence is registered, but the worker step
        // below still runs.
        if(sharedPrefs.contains("GEOFENCE LATITUDE") && sharedPrefs.contains("GEOFENCE LONGITUDE")) {
            try {
                // Coordinates are kept as the raw bits of a double in a long preference, so
                // longBitsToDouble restores the exact value. The -1 default is never used because
                // both keys were checked above.
                double latitude = Double.longBitsToDouble(sharedPrefs.getLong("GEOFENCE LATITUDE", -1));
                double longitude = Double.longBitsToDouble(sharedPrefs.getLong("GEOFENCE LONGITUDE", -1));
                // The radius is in metres and defaults to 500 when none was saved.
                int radius = sharedPrefs.getInt("GEOFENCE RADIUS", 500);

                // Adding a fence with the same request id replaces the earlier one, so only one
                // fence of this name exists. The loitering delay of 30000 ms is 30 seconds.
                Geofence geofence = new Geofence.Builder()
                        .setRequestId("ecobee Geofence")
                        .setCircularRegion(latitude, longitude, radius)
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setLoiteringDelay(30000)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                        .build();

                GeofencingRequest geofencingRequest = new GeofencingRequest.Builder()
                        .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_DWELL)
                        .addGeofence(geofence)
                        .build();

                boolean accessGranted = false;
                // From Android 10 on, geofencing also needs background location access
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Both fine and background location must be granted; missing either routes to
                    // the permission failure notice.
                    accessGranted = androidx.core.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && androidx.core.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
                }
                else
                    accessGranted = androidx.core.content.ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

                if (accessGranted && (geofencingClient != null)) {
                    // The stored location id, defaulting to "0", travels to the receiver as the
                    // LocID extra.
                    PendingIntent geoPendingIntent = buildPendingIntent(appContext.getApplicationContext(), sharedPrefs.getString("prefGeofenceLocationID", "0"));
                    // Fences registered earlier with an equivalent pending intent are dropped
                    // first, so a changed centre or radius replaces the old fence. The add result
                    // then reaches onComplete. "Geofence: Active" uses id 184, like the failure paths,
                    // so a failure reported there replaces it.
                    showNotification(appContext, "Geofence: Active");
                    geofencingClient.removeGeofences(geoPendingIntent);
                    geofencingClient.addGeofences(geofencingRequest, geoPendingIntent).addOnCompleteListener(this);
                } else {
                    // This path covers both a denied permission and a null client. It uses the
                    // same two notification styles as onComplete, with the permission text, under
                    // id 184.
                    if (Build.VERSION.SDK_INT >= 26) {
                        notification = NotificationChannels.createBuilder(appContext).setContentTitle(appContext.getString(R.string.appName))
                                .setSmallIcon(R.drawable.ic_stat_display)
                                .setContentText("Geofence permission failure!").setOngoing(true).build();
                    } else {
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext);
                        builder.setContentTitle(appContext.getString(R.string.appName));
                        builder.setContentText("Geofence permission failure!");
                        builder.setSmallIcon(R.drawable.ic_stat_display);
                        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
                        builder.setAutoCancel(true);
                        notification = builder.build();
                    }

                    NotificationManagerCompat notifier = NotificationManagerCompat.from(appContext);
                    notifier.notify(184, notification);
                }
            } catch (Exception e) {crash.ErrorLogger.a().b(e);}
        }
        // Runs whether or not a fence was registered, so the worker is kept going even without a
        // saved location.
        try {
            // Create location update job
            androidx.work.WorkManager workManager = androidx.work.WorkManager.getInstance(appContext);
            String listenableWorkTag = "LocationWorker";
            // get() blocks until WorkManager answers, which is why this runs in doInBackground.
            // Its checked exceptions land in the catch below.
            List<androidx.work.WorkInfo> statuses = workManager.getWorkInfosByTag(listenableWorkTag).get();
            // Example: tagged workers listed as RUNNING then CANCELLED leave running false, so a
            // new request is enqueued.
            boolean running = false;
            if ((statuses != null) && (statuses.size() != 0)) {
                for (androidx.work.WorkInfo workInfo : statuses) {
                    // Only the state of the last listed worker decides
                    running = (workInfo.getState() == androidx.work.WorkInfo.State.ENQUEUED) | (workInfo.getState() == androidx.work.WorkInfo.State.RUNNING);
                }
            }
            if (!running) {
                // The interval is backgroundLocationInterval minutes. WorkManager raises periodic
                // intervals below 15 minutes to that minimum.
                androidx.work.PeriodicWorkRequest.Builder b = new androidx.work.PeriodicWorkRequest.Builder(LocationUpdateWorker.class, EcobeeWrap.backgroundLocationInterval, TimeUnit.MINUTES);
                b.addTag(listenableWorkTag);
                androidx.work.PeriodicWorkRequest updateWork = b.build();
                // The check above looks work up by tag, while uniqueness here is by the name
                // "LocationUpdate". REPLACE cancels existing work of that name before the new
                // request is queued.
                workManager.enqueueUniquePeriodicWork("LocationUpdate", androidx.work.ExistingPeriodicWorkPolicy.REPLACE, updateWork);
            }
        } catch (Exception e) {
            crash.ErrorLogger.a().b(e);
        }
        // No result is produced; outcomes are reported only through notifications.
        return null;
    }

    /**
     * Build the pending intent that is broadcast to the geofence transition receiver.
     * @param context Some context of the calling object.
     * @param id Location ID, passed to the receiver as an extra.
     */
    public static PendingIntent buildPendingIntent(Context context, String id)
    {
        // Extras are not part of PendingIntent identity, so with request code 0 every call maps to
        // the same PendingIntent. FLAG_UPDATE_CURRENT overwrites its LocID with the newest id.
        Intent geoIntent = new Intent(context, GeofenceTransitionReceiver.class);
        geoIntent.putExtra("LocID", id);
        // From Android 12 a mutability flag is required. The intent is mutable so Play services
        // can add the geofencing event to the intent it broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(context, 0, geoIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return PendingIntent.getBroadcast(context, 0, geoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    /**
     * Show the ongoing geofence notification with the given message.
     * @param context Context of the calling object.
     * @param message Notification text.
     */
    public static void showNotification(Context context, String message)
    {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 26 and later a notification posted to an unregistered channel is not shown, so
        // the channel is created first. Creating an existing channel again does not add a second
        // one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = NotificationChannels.createChannel(context.getString(R.string.appName));
            notificationManager.createNotificationChannel(channel);
        }
        // This literal channel id has to match the id of the channel created above for the
        // notification to appear on API 26 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "ecobeewrap_location_channel");
        builder.setSmallIcon(R.drawable.ic_stat_display);
        builder.setContentText(message);
        // Ongoing and without a title, unlike the failure notices, which carry the app name.
        builder.setOngoing(true);
        notification = builder.build();

        NotificationManagerCompat notifier = NotificationManagerCompat.from(context);
        // Uses the same id 184 as the failure notices, so it replaces them or is replaced by them.
        notifier.notify(184, notification);
    }
}
