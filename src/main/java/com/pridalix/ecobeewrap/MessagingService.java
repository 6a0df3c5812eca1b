/*
 * Overrides the message callback c to turn a push message that carries data into a system
 * notification. Title and body are read from the fields of the object N() returns. Tapping opens
 * the "link" data value in a viewer when it is non-empty, or MainActivity otherwise.
 */
package com.pridalix.ecobeewrap;

import B4.B_2;

import app.thermostat.NotificationHelper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessagingService;


public class MessagingService extends FirebaseMessagingService {
  public static final int defaultFlag;

  static {
    defaultFlag = 0;
  }

  @Override
  public final void c(B_2 remoteMessage) {
    // Messages with an empty data map, or for which N() returns null, are dropped without a
    // notification.
    if (remoteMessage.getData().size() > 0 &&
        remoteMessage.N() != null) {
      String link = remoteMessage.getData().getOrDefault("link", null);
      String title = remoteMessage.N().a;
      String body = remoteMessage.N().b;
      Context context = getApplicationContext();
      Intent intent = null;
      if (link != null && !link.equals(""))
        intent = new Intent("android.intent.action.VIEW", Uri.parse(link));
      else
        intent = new Intent(context, MainActivity.class);
      PendingIntent fireBaseNotification = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
      NotificationHelper.postNotification(context, title, body, fireBaseNotification, 333);
    }
  }
}
