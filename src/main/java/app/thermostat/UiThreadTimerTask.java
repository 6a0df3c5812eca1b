/*
 * Runs each time its Timer fires, on the timer's background thread, and posts a PostedTask with
 * code 24 to the activity's UI thread.
 */
package app.thermostat;

import com.pridalix.ecobeewrap.MainActivity;

import java.util.TimerTask;

public final class UiThreadTimerTask extends TimerTask {
    public final MainActivity activity;

    public UiThreadTimerTask(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.runOnUiThread(new PostedTask(this, 24));
    }
}
