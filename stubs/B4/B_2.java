// Stand-in for Firebase Cloud Messaging's RemoteMessage: its data and its notification part (N()).
package B4;

import java.util.HashMap;
import java.util.Map;

public class B_2 {
    private final Map<String, String> data;
    private final Notification notification;

    public B_2(Map<String, String> data, String title, String body) {
        this.data = data == null ? new HashMap<>() : new HashMap<>(data);
        this.notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    /** getNotification() */
    public Notification N() {
        return notification;
    }

    /** The notification part: a is the title, b the body. */
    public static class Notification {
        public final String a;
        public final String b;

        Notification(String a, String b) {
            this.a = a;
            this.b = b;
        }
    }
}
