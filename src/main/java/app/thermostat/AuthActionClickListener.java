/*
 * Dialog button handler whose action code, fixed at construction, decides what a click does. The
 * clicked button index is ignored. Action 0 opens the ecobee authorize URL in a browser. Action 1
 * calls FirebaseAuth's i() and then ReportData.doFirebaseAuthUI. Action 2 writes -1 to
 * USAGE_COUNT.
 */
package app.thermostat;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.auth.FirebaseAuth;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.MainActivity;
import com.pridalix.ecobeewrap.ReportData;

public final class AuthActionClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final MainActivity activity;

    public AuthActionClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (action) {
            case 0:
                // locationSetupDone is set before the browser is started, so it is already true
                // when control leaves the app.
                EcobeeWrap.locationSetupDone = true;
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://api.ecobee.com/authorize?response_type=code&client_id=YOUR_ECOBEE_CLIENT_ID&redirect_uri=https://auth.example/ecobeeAuth&scope=smartWrite"));
                activity.startActivity(intent);
                break;
            case 1:
                // Failures while signing out or starting sign-in go to crash.ErrorLogger.a().b instead of
                // propagating.
                try {
                    FirebaseAuth.getInstance().i();
                    ReportData.doFirebaseAuthUI(activity);
                } catch (Exception e) {
                    crash.ErrorLogger.a().b(e);
                }
                break;
            case 2:
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putInt("USAGE_COUNT", -1).apply();
                break;
            // Any code other than 0, 1 or 2 writes the same -1 as action 2 and then also shows the
            // in-app review.
            default:
                androidx.preference.PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putInt("USAGE_COUNT", -1).apply();
                MainActivity.showInAppReview(activity);
                break;
        }
    }
}
