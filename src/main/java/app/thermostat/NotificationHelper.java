/*
 * Builds and posts a single notification. On Android 8.0 and later it first makes sure the alerts
 * channel exists. It then builds an auto-cancelling notification whose expanded body repeats the
 * full text and whose tap fires the given PendingIntent, and posts it under the caller's id.
 */
package app.thermostat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pridalix.ecobeewrap.R;

/**
 * Posts the app's plain notifications (alerts, automation results, geofence events, messages and
 * action texts) on one channel. A later notification with the same id replaces the earlier one.
 */
public final class NotificationHelper {
    public static final String CHANNEL_ID = "com.pridalix.ecobeewrap.alerts";
    /** Id of the next "Action" notification; each message gets its own. */
    public static int nextId = 10000;

    public static void postNotification(Context context, String title, String text, PendingIntent intent, int id) {
        // A null context posts nothing and raises nothing.
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Channels exist only from API 26. The channel is created on the first post that finds
            // it absent, and later posts reuse it.
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Alerts", NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_display)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(intent)
                .setAutoCancel(true);
        // notify uses the caller's id unchanged; this class never advances nextId itself.
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
