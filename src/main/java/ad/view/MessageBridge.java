/*
 * Exposes token-checked methods to page JavaScript so script can send messages into the host,
 * switch on reverse messaging and pull queued messages. Each call compares its token with the
 * host's authToken and, on a mismatch, does nothing or returns an empty JSON array.
 */
package ad.view;

import android.webkit.JavascriptInterface;

import org.json.JSONArray;

import events.AdEventTask;
import kotlin.jvm.internal.Intrinsics;

public abstract class MessageBridge {

    public final MessageHost host;

    public MessageBridge(MessageHost messageHost) {
        this.host = messageHost;
    }

    @JavascriptInterface
    public final void dispatch_messages(String str, String str2) {
        MessageHost messageHost = this.host;
        if (Intrinsics.areEqual(str2, messageHost.authToken)) {
            MessageHost.dispatchMessages(messageHost, str);
        }
    }

    @JavascriptInterface
    public final void enable_reverse_messaging(String str) {
        MessageHost messageHost = this.host;
        if (Intrinsics.areEqual(str, messageHost.authToken)) {
            messageHost.reverseMessaging = true;
        }
    }

    @JavascriptInterface
    public final String pull_messages(String str) {
        String string;
        if (!Intrinsics.areEqual(str, this.host.authToken)) {
            string = "[]";
        } else {
            MessageHost messageHost = this.host;
            Object obj = messageHost.pendingLock;
            string = "[]";
            synchronized (obj) {
                // A non-empty queue is replaced even when getEnableMessages() is false, so that
                // batch is cleared and the caller still gets "[]".
                if (((JSONArray) messageHost.pending.array).length() > 0) {
                    string = messageHost.getEnableMessages() ? messageHost.pending.toString() : "[]";
                    messageHost.pending = new AdEventTask(13);
                }
            }
        }
        return string;
    }

    /**
     * Has the same effect as dispatch_messages: a matching token sends the payload to
     * MessageHost.dispatchMessages.
     */
    @JavascriptInterface
    public final void push_messages(String str, String str2) {
        MessageHost messageHost = this.host;
        if (Intrinsics.areEqual(str2, messageHost.authToken)) {
            MessageHost.dispatchMessages(messageHost, str);
        }
    }
}
