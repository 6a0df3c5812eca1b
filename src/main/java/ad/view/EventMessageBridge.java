/*
 * Adds one JavaScript-callable method that turns on the host's event messaging flag, only when the
 * caller passes a string equal to the host's authToken.
 */
package ad.view;

import android.webkit.JavascriptInterface;

import kotlin.jvm.internal.Intrinsics;

public final class EventMessageBridge extends MessageBridge {

    public final MessageHost eventHost;

    public EventMessageBridge(MessageHost messageHost) {
        super(messageHost);
        this.eventHost = messageHost;
    }

    @JavascriptInterface
    public final void enable_event_messaging(String str) {
        MessageHost messageHost = this.eventHost;
        if (Intrinsics.areEqual(str, messageHost.authToken)) {
            messageHost.eventMessagingEnabled = true;
        }
    }
}
