/*
 * Dialog button handler that starts the update flow for the stored update info from the activity.
 * A WorkManager instance is fetched first.
 */
package app.thermostat;

import android.content.DialogInterface;
import android.content.IntentSender;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.pridalix.ecobeewrap.MainActivity;

public final class ResolutionClickListener implements DialogInterface.OnClickListener {
    public final appupdate.UpdateInfo resolution;
    public final MaterialAlertDialogBuilder dialog;
    public final MainActivity activity;

    public ResolutionClickListener(MainActivity activity, appupdate.UpdateInfo resolution, MaterialAlertDialogBuilder dialog) {
        this.activity = activity;
        this.resolution = resolution;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        try {
            androidx.work.WorkManager.getInstance(activity.getApplicationContext());
            // Only SendIntentException is caught and logged. Any other exception from startFlow
            // goes back to the dialog's click dispatch.
            appupdate.UpdateLauncher.startFlow(resolution, activity);
        } catch (IntentSender.SendIntentException e) {
            crash.ErrorLogger.a().b(e);
        }
    }
}
