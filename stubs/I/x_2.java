// Stand-in for androidx.core.app.NotificationCompat.Builder under its shrunk name, for the code that
// writes the builder's package-private fields (title e, text f, notification w, priority j_3);
// a() hands them on to the real builder.
package I;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

public class x_2 {
    public final Context context;
    public final String channelId;
    public CharSequence e;
    public CharSequence f;
    public int j_3;
    public final Notification w = new Notification();

    public x_2(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Cuts over-long notification text, as the real builder does. */
    public static CharSequence b(CharSequence text) {
        if (text != null && text.length() > 5120) {
            return text.subSequence(0, 5120);
        }
        return text;
    }

    public void c(int flag, boolean on) {
        if (on) {
            w.flags |= flag;
        } else {
            w.flags &= ~flag;
        }
    }

    public Notification a() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContentTitle(e);
        builder.setContentText(f);
        builder.setSmallIcon(w.icon);
        builder.setPriority(j_3);
        builder.setAutoCancel((w.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        builder.setOngoing((w.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        return builder.build();
    }
}
