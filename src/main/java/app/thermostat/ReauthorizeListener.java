/*
 * Dialog button handler whose mode also decides how target is cast. Modes 0 to 4 treat target as
 * MainActivity: they show the authorize dialog, start an EcobeeSyncTask, end first-use setup and
 * refresh, open EcobeeWebAuth, or show the manual auth dialog. Any other mode treats target as a
 * SettingsFragment and saves the clicked item index as the default location. A target of the wrong
 * type throws ClassCastException. Only that last mode reads the clicked index i.
 */
package app.thermostat;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.pridalix.ecobeewrap.EcobeeWebAuth;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.MainActivity;
import com.pridalix.ecobeewrap.R;

public final class ReauthorizeListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    public ReauthorizeListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                ((MainActivity) target).showAuthorizeDialog(false);
                break;
            case 1:
                MainActivity mainActivity = (MainActivity) target;
                mainActivity.getClass();
                // The task gets a MainActivityCallbacks built on the same activity plus its
                // swipeRefresh, and e is called with an empty String array.
                new EcobeeSyncTask(mainActivity, new MainActivityCallbacks(mainActivity), mainActivity.swipeRefresh).e(new String[0]);
                break;
            case 2:
                MainActivity mainActivity2 = (MainActivity) target;
                SharedPreferences.Editor edit = androidx.preference.PreferenceManager.getDefaultSharedPreferences(mainActivity2.getApplicationContext()).edit();
                edit.putBoolean(mainActivity2.firstUsageKey, false);
                // apply() writes to disk later, but the in-memory preferences already hold false
                // for firstUsageKey when refreshData runs below.
                edit.apply();
                if (EcobeeWrap.firstRun) {
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(mainActivity2.getString(R.string.default_web_client_id)).requestEmail().build();
                }
                mainActivity2.refreshData();
                break;
            case 3:
                MainActivity mainActivity3 = (MainActivity) target;
                mainActivity3.getClass();
                mainActivity3.startActivity(new Intent(mainActivity3.getApplicationContext(), EcobeeWebAuth.class));
                break;
            case 4:
                ((MainActivity) target).showManualAuthDialog();
                break;
            default:
                SettingsFragment settingsFragment = (SettingsFragment) target;
                settingsFragment.getClass();
                // Any exception here is caught and passed to crash.ErrorLogger.a().b instead of being thrown,
                // including an index past the end of EcobeeWrap.locations.
                try {
                    // The clicked index i is saved as the default location and also indexes
                    // EcobeeWrap.locations, so that list must be in the same order as the
                    // dialog items.
                    PreferenceManager.getDefaultSharedPreferences(settingsFragment.getContext()).edit().putInt("prefDefaultLoc", i).apply();
                    // The preference is saved and the dialog dismissed before locations.get(i)
                    // runs. So if that lookup throws, the new default is still stored but no
                    // snackbar appears.
                    dialogInterface.dismiss();
                    EcobeeWrap.showSnackbar(settingsFragment.getView(), "Default location set to " + EcobeeWrap.locations.get(i).mode);
                    break;
                } catch (Exception e) {
                    crash.ErrorLogger.a().b(e);
                    break;
                }
        }
    }
}
