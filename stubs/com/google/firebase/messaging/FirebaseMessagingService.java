// Stand-in for Firebase Cloud Messaging's service base. No messages arrive here (there is no FCM
// connection); c(message) is onMessageReceived, which a test may call.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /** onMessageReceived */
    public void c(B4.B_2 message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
