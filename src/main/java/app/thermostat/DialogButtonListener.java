/*
 * Handles a button on the report-setup dialog, chosen by the action given at construction. Action
 * 0 starts the report sign-in flow and leaves the dialog open. Any other action turns the setup
 * prompt off and dismisses the dialog.
 */
package app.thermostat;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.ReportData;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Activity activity;

    public DialogButtonListener(final Activity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        switch (this.action) {
            default: {
                // The preference keeps the prompt off after a restart, and the static flag turns
                // it off for the running process.
                PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit().putBoolean("prefShowReportSetup", false).apply();
                EcobeeWrap.showReportSetup = false;
                dialogInterface.dismiss();
                break;
            }
            case 0: {
                ReportData.doFirebaseAuthUI(this.activity);
                break;
            }
        }
    }
}
