/*
 * Runs one action chosen by kind, each casting target to the type it expects and passing value as
 * the single integer argument, such as a scroll position, notification id or color. Kind 6, which
 * the list constructor sets, notifies each init callback of success or failure.
 */
package app.core;

import androidx.work.impl.foreground.SystemForegroundService;

import callbacks.CallbackHolder;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.api.internal.zabq;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import androidx.core.content.res.ResourcesCompat.FontCallback;
import init.ChallengeCallback;
import requests.FontRequest;

import java.util.ArrayList;
import java.util.List;

public  final class TaskRunnable implements Runnable {

    public final int kind; // selects the action run() performs

    public final Object target;
    public final int value;
    /**
     * Argument order is target, value, kind; any kind above 5 reaches the default case and needs
     * an ArrayList of callbacks as target.
     */
    public TaskRunnable(Object target, int value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    public TaskRunnable(List<ChallengeCallback> initCallbacks, int action, Throwable t) {
        kind = 6;
        Preconditions.checkNotNull(initCallbacks, "initCallbacks cannot be null");
        // Copied into a new list so later changes to the caller's list do not alter who is
        // notified; a null list fails the precondition check before the copy.
        this.target = new ArrayList<>(initCallbacks);
        this.value = action;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((ThermostatCallback) ((CallbackHolder) this.target).callback).onValue(this.value);
                return;
            case 1:
                // A null callback makes this case do nothing.
                FontCallback callbackProxy2 = (FontCallback) ((FontRequest) this.target).callback;
                if (callbackProxy2 != null) {
                    callbackProxy2.onFontRetrievalFailed(this.value);
                    return;
                }
                return;
            case 2:
                ((zabq) this.target).onConnectionSuspended(this.value);
                return;
            case 3:
                ((com.google.android.material.datepicker.n_2) this.target).j.smoothScrollToPosition(this.value);
                return;
            case 4:
                ((android.app.NotificationManager) ((SystemForegroundService) this.target).getSystemService(android.content.Context.NOTIFICATION_SERVICE)).cancel(this.value);
                return;
            case 5: // set color
                ((ColorPanelView) this.target).setColor(this.value);
                return;
            default: // load state 1 reports success to every callback, any other state failure
                ArrayList<ChallengeCallback> list = (ArrayList<ChallengeCallback>) target;
                int length = list.size();
                // Only value 1 counts as success; for example, value 0 or 2 calls onInitFailed on
                // each callback.
                if (value != 1) {
                    for (int g = 0; g < length; g += 1)
                        list.get(g).onInitFailed();
                } else {
                    for (int j = 0; j < length; j += 1)
                        list.get(j).onInitialized();
                }
        }
    }

}
