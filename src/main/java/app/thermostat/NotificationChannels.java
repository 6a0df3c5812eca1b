/*
 * Static helpers that create one notification channel and builders bound to it under a single
 * fixed channel id, plus setters that each change one channel property. Callers create the channel
 * and apply the setters they want before registering it, as the platform ignores most later app
 * changes to a registered channel.
 */
package app.thermostat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;

public abstract class NotificationChannels {
   /**
    * Uses the same id string as createChannel, so built notifications post to that channel.
    */
   public static Notification.Builder createBuilder(Context context) {
      return new Notification.Builder(context, "ecobeewrap_location_channel");
   }

   public static NotificationChannel createChannel(String channelName) {
      return new NotificationChannel("ecobeewrap_location_channel", channelName, NotificationManager.IMPORTANCE_DEFAULT);
   }

   public static void setLowImportance(NotificationChannel channel) {
      channel.setImportance(NotificationManager.IMPORTANCE_LOW);
   }

   public static void setLockscreenPublic(NotificationChannel channel) {
      channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
   }

   public static void enableLightIndicator(NotificationChannel channel) {
      channel.enableLights(true);
   }

   public static void setLightGreen(NotificationChannel channel) {
      channel.setLightColor(Color.GREEN);
   }

   public static void enableVibrate(NotificationChannel channel) {
      channel.enableVibration(true);
   }

   public static void setAlertsGroup(NotificationChannel channel) {
      channel.setGroup("alerts");
   }

   public static void setDefaultImportance(NotificationChannel channel) {
      channel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
   }
}
