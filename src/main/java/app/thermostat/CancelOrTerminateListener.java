/*
 * Each click casts target to the type its mode needs, so target must match the mode: G1.a_2 for
 * mode 1 and ThermostatCallbacks for mode 3, or the click throws ClassCastException. Any other
 * mode ignores the click, and the button index is never read.
 */
package app.thermostat;

import android.content.DialogInterface;

/**
 * Dialog button listener whose action depends on the mode fixed at construction: mode 1 is the
 * image chooser's Cancel, mode 3 the refresh-failure dialog's Terminate.
 */
public final class CancelOrTerminateListener implements DialogInterface.OnClickListener {

    public final Object target;
    public final int mode;

    public CancelOrTerminateListener(Object target, int mode) {
        this.target = target;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 1:
                // The chooser was left without a choice: nothing is picked.
                ((G1.a_2) target).onResult(null);
                break;
            case 3:
                // Closes every activity of the app so it starts afresh next time.
                ((ThermostatCallbacks) target).activity.finishAffinity();
                break;
            default:
                break;
        }
    }
}
