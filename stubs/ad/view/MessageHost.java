// Stand-in for AdColony's web message host (compile-only).
package ad.view;

import events.AdEventTask;

public class MessageHost {
    public String authToken = "";
    public boolean eventMessagingEnabled;
    public boolean reverseMessaging;
    public AdEventTask pending = new AdEventTask(13);
    public Object pendingLock = new Object();

    public boolean getEnableMessages() {
        return eventMessagingEnabled;
    }

    public static void dispatchMessages(MessageHost host, String messages) {
    }
}
