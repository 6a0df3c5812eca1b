/*
 * Runnable that dispatches on kind to one of four unrelated jobs, casting target to the type that
 * kind expects, so a target of the wrong type throws ClassCastException when run. It runs on
 * whichever thread it is posted to, and each case starts or skips further work rather than
 * finishing it inline. Unknown kinds do nothing.
 */
package app.thermostat;

import android.content.Context;

import com.github.mikephil.charting.charts.CombinedChart;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.MainActivity;

import java.lang.ref.WeakReference;

import ad.view.DispatchTask;

/**
 * The app's posted and timed work, one kind per caller.
 * 22: scheduled reports (ReportChartTask kind 0), drawn off-screen on a worker thread.
 * 23: the main screen's delayed refresh of the current location (MainActivity.startRefreshTask).
 * 24: one tick of the main screen's auto-refresh timer (UiThreadTimerTask).
 * 25: the background sync once a network is up (RetryThread mode 0): logs in and, through
 * AdAndTaskListener mode 2, loads every location for the widgets.
 */
public final class PostedTask implements Runnable {
    public final Object target;
    public final int kind;

    public PostedTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 22: {
                ReportChartTask task = (ReportChartTask) target;
                // The context comes from a reference; if it no longer yields one, nothing is drawn
                // and no thread starts.
                Context context = (Context) ((WeakReference) task.ref).get();
                if (context == null) {
                    return;
                }
                // The chart view is created on the posting thread and handed to the worker thread
                // together with the task.
                CombinedChart chart = new CombinedChart(context);
                new Thread(new DispatchTask(19, task, chart)).start();
                break;
            }
            case 23: {
                MainActivity activity = (MainActivity) target;
                // A loader already run by an earlier post is not run again.
                if (activity.refreshTask != null && !activity.refreshTask.isStarted()) {
                    activity.refreshTask.execute(new String[0]);
                }
                break;
            }
            case 24: {
                MainActivity activity = ((UiThreadTimerTask) target).activity;
                // Only a shown screen with a location from a successful login is reloaded; the
                // login itself stays with onResume and the refresh menu.
                if (activity.isActive && activity.currentLocation != null && EcobeeWrap.loggedIn) {
                    activity.startRefreshTask(false);
                }
                break;
            }
            case 25: {
                // The new sync task reuses the original task's context and reports to a mode 2
                // listener that wraps the original task.
                EcobeeSyncTask parent = (EcobeeSyncTask) ((RetryThread) target).target;
                Context context = (Context) parent.viewRef.get();
                new EcobeeSyncTask(context, new AdAndTaskListener(parent, 2), null).execute(new String[0]);
                break;
            }
            default:
                break;
        }
    }
}
