/*
 * One listener class serves many callers. The constructor's mode picks the behavior for callbacks
 * shared by several interfaces. target holds whatever object the caller passed, and each callback
 * casts it to the type that callback serves: a LocationsFragment, StringBuilder, toggle holder,
 * SavedReports, ScheduleActivity, MonthlyReport, interstitial ad, EcobeeSyncTask or widget
 * configure activity. Callers must pair mode and target correctly, because a wrong target type
 * fails with ClassCastException at the cast.
 */
package app.thermostat;

import android.content.Context;
import android.text.TextUtils;

import app.requests.RequestListener;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.pridalix.ecobeewrap.DayPagerAdapter;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.MonthlyReport;
import com.pridalix.ecobeewrap.R;
import com.pridalix.ecobeewrap.SavedReports;
import com.pridalix.ecobeewrap.ScheduleActivity;
import com.pridalix.ecobeewrap.ThermWidgetConfigureActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

public final class AdAndTaskListener implements MaxAdListener, p5.a_2, SyncResultCallback, RequestListener, ChangeCallback {
    /**
     * Chooses the branch in onSyncError, g and onSuccess. The no-argument constructor sets 8 and
     * leaves target null, so only callbacks that never read target can run on such an instance.
     */
    public final int mode;

    public Object target;

    public AdAndTaskListener(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    public AdAndTaskListener() {
        this.mode = 8;
    }

    @Override
    public void onThermostatSelected(String thermostatId) {
        ((LocationsFragment) target).activity.selectLocationById(thermostatId);
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void showMessage(String result) {
        if (result != null) {
            ((LocationsFragment) target).activity.showMessage(result);
        }
    }

    @Override
    public void onSyncError(String msg) {
        switch (mode) {
            // Mode 2 starts a RetryThread with 1, and every other mode starts one with 2. The
            // thread is started and not joined, so this returns at once.
            case 2: {
                new RetryThread(this, 1).start();
                return;
            }

            default: {
                new RetryThread(this, 2).start();
                return;
            }
        }
    }

    @Override
    public void onRetry() {
        ((LocationsFragment) target).activity.refreshData();
    }

    @Override
    public void onComplete() {
        ((LocationsFragment) target).activity.startRefreshTask(false);
    }

    public void appendQueryParam(String key, String value) {
        // Skips null or empty values. The builder must be non-empty, because its last character
        // decides the separator.
        if (TextUtils.isEmpty(value)) {
            return;
        }

        StringBuilder builder = (StringBuilder) target;
        // Example: "url?" plus (a, 1) gives "url?a=1", and then adding (b, 2) gives "url?a=1&b=2".
        String separator = builder.charAt(builder.length() - 1) == '?' ? "" : "&";
        builder.append(separator + key + "=" + value);
    }

    @Override
    public void g(int oldIndex, CharSequence oldItem, int newIndex, Object newItem) {
        switch (mode) {
            case 3: {
                RestoreScheduleViewHolder editor = (RestoreScheduleViewHolder) target;
                ToggleItem item = (ToggleItem) editor.adapter.items.get(editor.position);
                // Mode 3 records the chosen index on the toggle item at the holder's position and
                // writes that item back into the adapter's list.
                item.index = newIndex;
                editor.adapter.items.set(editor.position, item);
                return;
            }
            case 4: {
                String oldText = (String) oldItem;
                String newText = (String) newItem;
                SavedReports reports = (SavedReports) target;
                // The filtered list is rebuilt from scratch on every change, keeping reports that
                // contain the lowercased query. The report text itself is not lowercased, so
                // "Heat" would not match the query "heat".
                reports.filterList.clear();
                Iterator iterator = reports.reportList.iterator();
                while (iterator.hasNext()) {
                    String report = (String) iterator.next();
                    if (report.contains(newText.toLowerCase())) {
                        reports.filterList.add(report);
                    }
                }

                reports.typeSpinner.setItems(reports.filterList);
                return;
            }
            default: {
                ScheduleActivity activity = (ScheduleActivity) target;
                ScheduleActivity.currentThermostat = (Thermostat2) activity.location.sensors.get(newIndex);
                // The current page is read before the adapter is replaced and restored afterwards,
                // so the same day stays visible for the newly chosen thermostat.
                int currentItem = activity.pager.getCurrentItem();
                activity.pagerAdapter = new DayPagerAdapter(activity.getSupportFragmentManager());
                activity.pager.setAdapter(activity.pagerAdapter);
                activity.pager.setCurrentItem(currentItem);
                activity.pager.setOffscreenPageLimit(0);
                return;
            }
        }
    }

    @Override
    public void onMonthSelected(int month, int chosenYear) {
        MonthlyReport report = (MonthlyReport) target;
        // Starts from today, so any field not set here keeps today's value, then moves to day 1 of
        // the picked month. The month arrives 1-based, so 3 becomes Calendar.MONTH 2, which is
        // March.
        Calendar calFromPicker = Calendar.getInstance();
        calFromPicker.setTime(report.today);
        calFromPicker.set(Calendar.YEAR, chosenYear);
        calFromPicker.set(Calendar.MONTH, month - 1);
        calFromPicker.set(Calendar.DAY_OF_MONTH, 1);
        // The current month passes this check because its first day is not after today. Any later
        // month shows a snackbar and changes nothing.
        if (!calFromPicker.getTime().after(report.today)) {
            report.monthButton.setLabel(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(calFromPicker.getTime()));
            // The report reloads only when the new calendar differs from report.current, which
            // then takes the new value.
            if (calFromPicker.compareTo(report.current) != 0) {
                report.current = calFromPicker;
                new ReportTask(report, 1).execute(report.locId, calFromPicker);
            }
        } else {
            EcobeeWrap.showSnackbar(report.findViewById(R.id.reportSnackAnchor), "Cannot set a future date!");
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        MaxInterstitialAd interstitialAd = (MaxInterstitialAd) target;
        // Every load failure requests another load at once.
        interstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        MaxInterstitialAd interstitialAd = (MaxInterstitialAd) target;
        if (interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    @Override
    public void onSuccess() {
        switch (mode) {
            case 2:
                // Iterates a copy of EcobeeWrap.locations. An empty list starts no loader and
                // returns at once.
                ArrayList locations = new ArrayList(EcobeeWrap.locations);

                int count = locations.size();
                Iterator iterator = locations.iterator();

                while (true) {
                    while (true) {
                        boolean hasNext = iterator.hasNext();
                        if (hasNext == false) {
                            return;
                        }

                        Thermostat location = (Thermostat) iterator.next();
                        // count reaches 0 only on the last element. With 3 locations it goes 2, 1,
                        // 0, so only the third load gets LastBackgroundLoadCallback.
                        count -= 1;

                        EcobeeSyncTask task = (EcobeeSyncTask) target;
                        // Only the last location reports back to the sync task
                        ThermostatLoader thermostatLoader;
                        if (count == 0) {
                            thermostatLoader = new ThermostatLoader((Context) task.viewRef.get(), false, location, null, new LastBackgroundLoadCallback(task));
                        }
                        else {
                            thermostatLoader = new ThermostatLoader((Context) task.viewRef.get(), false, location, null, new BackgroundLoadCallback(25));
                        }

                        thermostatLoader.execute(new String[0]);
                    }
                }
            // Case 2 always returns inside its loop, so this branch runs only for other modes.
            default:
                ((ThermWidgetConfigureActivity) target).showLocationPicker();
        }
    }
}
