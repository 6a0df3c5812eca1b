// Stand-in for androidx.core.app.NotificationManagerCompat under its shrunk name, for the code that
// reads its private NotificationManager (field b); a() posts through the real class.
package I;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class M_2 {
    public final Context context;
    public final NotificationManager b;

    public M_2(Context context) {
        this.context = context;
        this.b = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void a(int id, Notification notification) {
        NotificationManagerCompat.from(context).notify(id, notification);
    }
}
