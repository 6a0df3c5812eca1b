/*
 * Routes billing, vacation-mode and location-load callbacks back into one MainActivity. Vacation
 * results update the away controls, sensor holds and page fragments, and they append to the action
 * history file. Location loads swap currentLocation, clear refreshTask, and refresh the main
 * screen and widgets. Billing results query purchases, and matching purchases post an
 * ExposureCheckTask. onPurchasesUpdated also hides menu items, thanks the user and acknowledges
 * the purchase.
 */
package app.thermostat;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.callbacks.Callback;
import app.core.ExposureCheckTask;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;
import com.pridalix.ecobeewrap.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public final class ThermostatCallbacks implements m1.i_2, LocationLoadCallback, ScheduleCallback {
    public final MainActivity activity;

    public ThermostatCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows a Failure dialog with the message, but writes the history entry even when the dialog
     * is skipped.
     */
    @Override
    public void onResult(String message, String locationName) {
        N2.b_2 builder = new N2.b_2(this.activity);
        j.k params = (j.k) builder.d;
        params.d = "Failure";
        params.f = message;
        builder.n("OK", new NoOpClickListener(2));
        if (this.activity.isActive && !(this.activity.isFinishing())) {
            builder.j();
        }
        EcobeeWrap.writeFile(this.activity.getApplicationContext(), j.N_2.f(locationName, ": failed to set vacation mode"), EcobeeWrap.actionHistoryFile);
    }

    @Override
    public void onPurchasesChecked(List list) {
        if (!list.isEmpty()) {
            // Only the 3mo and 1mo subscription SKUs count here. The ecobeepaid SKU that
            // onPurchasesUpdated accepts is ignored, and nothing is acknowledged.
            for (Purchase purchase : (List<Purchase>) list) {
                for (String sku : (ArrayList<String>) purchase.a()) {
                    if (!sku.equals("com.pridalix.ecobeewrap.3mo") && !sku.equals("com.pridalix.ecobeewrap.1mo")) {
                        continue;
                    }

                    // purchaseState 4 means pending, anything else counts as purchased
                    byte state;
                    if (purchase.c.optInt("purchaseState", 1) != 4) {
                        state = 1;
                    } else {
                        state = 2;
                    }

                    if (state == 1) {
                        Activity main = this.activity;
                        // Posted once per matching SKU, so several matching purchases post several
                        // tasks.
                        main.runOnUiThread(new ExposureCheckTask(4, main, true));
                    }
                }
            }
        }
    }

    /**
     * Re-enables the away and edit buttons, then copies the hold window and set points into every
     * sensor. It redraws each ThermostatFragment page, stores vacationId and logs the action.
     * Nothing past the buttons runs when currentLocation is null.
     */
    @Override
    public void onFailure(String coolSetPoint, String heatSetPoint, String vacationId, String locationName) {
        MainActivity main = this.activity;
        FloatingActionButton awayButton = (FloatingActionButton) main.findViewById(R.id.setAwayButton);
        awayButton.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(main.getApplicationContext(), R.drawable.ic_away_on));
        awayButton.show();
        awayButton.setEnabled(true);
        FloatingActionButton otherButton = (FloatingActionButton) main.findViewById(R.id.editButton);
        otherButton.setEnabled(true);
        otherButton.show();
        Thermostat location = main.currentLocation;
        if (location != null) {
            for (Thermostat2 sensor : (ArrayList<Thermostat2>) location.sensors) {
                // startTimeMillis and endTimeMillis are unboxed here, so both must be set before
                // this callback arrives.
                sensor.holdStartDate = new Date(main.startTimeMillis.longValue());
                sensor.holdEndDate = new Date(main.endTimeMillis.longValue());
                sensor.coolSetPoint = coolSetPoint;
                sensor.heatSetPoint = heatSetPoint;
            }
            int index = 0;
            // An empty sensor list only logs an error here, and the method carries on.
            try {
                Thermostat2 first = (Thermostat2) main.currentLocation.sensors.get(0);
            } catch (Exception e) {
                crash.ErrorLogger.a().b(new Throwable("ThermArray null in SetAway - how? " + e.getMessage()));
            }
            while (true) {
                Vector fragments = main.pageFragments;
                if (index >= fragments.size()) {
                    break;
                }
                androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) fragments.get(index);
                if (fragment instanceof ThermostatFragment) {
                    ThermostatFragment thermostatFragment = (ThermostatFragment) fragment;
                    // Each fragment redraws from its own view after the sensor values above have
                    // changed.
                    thermostatFragment.updateScreenView(thermostatFragment.getView());
                }
                index++;
            }

            main.currentLocation.vacationId = vacationId;
            // A refresh starts only when none is pending, so a second refresh task is not started
            // alongside it.
            if (main.refreshTask == null) {
                main.startRefreshTask(true);
            }

            EcobeeWrap.writeFile(main.getApplicationContext(), j.N_2.f(locationName, ": set to vacation mode"), EcobeeWrap.actionHistoryFile);
        }
    }

    public void onBillingResult(m1.d_2 result) {
        // Any code other than 0 is ignored.
        if (result.a == 0) {
            this.activity.queryPurchases();
        }
    }

    @Override
    public void onLocationError(String error, boolean showAlert) {
        // A pending refresh failed, so it is cleared and currentLocation rolls back to
        // previousLocation. With no previous location, the method returns without showing a
        // dialog.
        if (this.activity.refreshTask != null) {
            this.activity.refreshTask = null;
            this.activity.currentLocation = this.activity.previousLocation;

            if (this.activity.currentLocation == null) {
                return;
            }

            N2.b_2 dialog = new N2.b_2(this.activity);
            j.k params = (j.k) dialog.d;
            params.d = "Refresh failure";
            params.f = "Refresh has failed! This might be due to a bad network connection that will not resolve itself unless you terminate and restart the application.";
            dialog.n("Cancel", new DialogActionListener(19));
            dialog.p("Terminate", new CancelOrTerminateListener(this, 3));

            if (this.activity.isActive && !this.activity.isFinishing()) {
                // showAlert only decides whether the dialog appears; the rollback above happens
                // either way.
                if (showAlert) {
                    dialog.j();
                }
            }

        } else {
            // Messages that look like transient network problems are dropped without logging.
            // Because the test is a substring match, any message containing "null" or "500" is
            // dropped too.
            if ((error.contains("Unknown host") || error.contains("timeout") || error.contains("500") || error.contains("Connection error") || error.contains("reset") || error.contains("SSL") || error.contains("null")) || error.contains("522")) {
                return;
            }

            crash.ErrorLogger.a().b(new Throwable("Active location load error: " + error));
        }
    }

    @Override
    public void onLocationLoaded(Thermostat result, boolean refreshNow) {
        MainActivity main = this.activity;
        main.currentLocation = result;
        // Clearing refreshTask marks no refresh as pending, which both onLocationError and
        // onFailure check.
        main.refreshTask = null;

        if (EcobeeWrap.thermostatCelsius == true) {
            if (EcobeeWrap.useCelsius == false) {
                SharedPreferences pref = androidx.preference.PreferenceManager.getDefaultSharedPreferences(main.getApplicationContext());
                // The question is asked at most once. askedCelsius is saved before the dialog
                // shows, so a dismissal without an answer also counts as asked.
                if (pref.getBoolean("askedCelsius", false) == false) {
                    N2.b_2 builder = new N2.b_2(main);
                    j.k params = (j.k) builder.d;
                    params.d = "Celsius setting";
                    params.f = "Ecobee reports you want to use Celsius but the app is using Farenheit. Do you want to change to Celsius?";
                    builder.n("No", new DialogActionListener(13));
                    builder.p("Yes", new DialogClickHandler(7, main, pref, false));
                    pref.edit().putBoolean("askedCelsius", true).apply();
                    builder.j();
                }
            }
        }

        // Screen and widget updates run only when EcobeeWrap.locations is non-empty.
        if (EcobeeWrap.locations.size() > 0) {
            main.updateMainScreen();
            EcobeeSyncTask.sendWidgetUpdates(main.getApplicationContext());
        }
    }

    public void onPurchasesUpdated(m1.d_2 billingResult, List purchases) {
        // Acts only on a code of 0 with a non-null list. The ecobeepaid SKU is accepted alongside
        // the two subscriptions.
        if (billingResult.a == 0 && purchases != null) {
            for (Purchase purchase : (List<Purchase>) purchases) {
                for (String sku : (ArrayList<String>) purchase.a()) {
                    if (!sku.equals("com.pridalix.ecobeewrap.3mo") && !sku.equals("com.pridalix.ecobeewrap.1mo") && !sku.equals("com.pridalix.ecobeewrap.ecobeepaid")) {
                        continue;
                    }

                    JSONObject json = purchase.c;
                    if ((json.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1) {
                        MainActivity main = this.activity;
                        main.runOnUiThread(new ExposureCheckTask(4, main, true));
                        // Hides two navigation menu items and shows a Thank you dialog, without
                        // the active-activity check used elsewhere.
                        main.navMenu.findItem(2131362580).setVisible(false);
                        main.navMenu.findItem(2131362173).setVisible(false);
                        N2.b_2 builder = new N2.b_2(main);
                        j.k params = (j.k) builder.d;
                        params.m = true;
                        params.d = "Thank you";
                        builder.l(2131952061);
                        builder.p("OK", new DialogActionListener(14));
                        builder.j();
                        // Acknowledge the purchase so it is not refunded
                        if (!json.optBoolean("acknowledged", true)) {
                            // org.json's optString returns an empty string, not null, for a
                            // missing key. A purchase with neither key therefore reaches the
                            // empty-token branch below.
                            String token = json.optString("token", json.optString("purchaseToken"));
                            if (token == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            } else {
                                C5.d_2 ackParams = new C5.d_2();
                                ackParams.c = token;
                                m1.a_2 client = main.billingClient;
                                Callback listener = new Callback(24);

                                // Before sending, the chain checks client.a(), a non-empty token
                                // and client.l. Each failing check passes an error result from
                                // m1.n_2.a to client.g instead of acknowledging.
                                if (!client.a()) {
                                    client.g(m1.n_2.a(2, 3, m1.p_2.j));
                                } else if (TextUtils.isEmpty(ackParams.c)) {
                                    zzb.zzk("BillingClient", "Please provide a valid purchase token.");
                                    client.g(m1.n_2.a(26, 3, m1.p_2.g));
                                } else if (!client.l) {
                                    client.g(m1.n_2.a(27, 3, m1.p_2.b));
                                } else {
                                    // The acknowledgement is handed to client.f along with
                                    // listener. When f returns null, client.g gets a result built
                                    // from client.e().
                                    if (client.f(new m1.k(client, ackParams, listener, 3), 30000L, new ad.view.DispatchTask(16, client, listener, false), client.c()) == null) {
                                        client.g(m1.n_2.a(25, 3, client.e()));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
