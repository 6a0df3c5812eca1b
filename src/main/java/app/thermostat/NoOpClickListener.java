/*
 * Dialog button handler that dismisses the dialog only when built with action 1. Every other
 * action code leaves the click with no effect, and the clicked index is ignored.
 */
package app.thermostat;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public final int action;

    public NoOpClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch(action) {
            case 0:
                break;
            case 1:
                dialogInterface.dismiss();
                break;
            default:
                break;
        }
    }

    private final void ignoreClick(DialogInterface dialogInterface, int i) {
    }
}
