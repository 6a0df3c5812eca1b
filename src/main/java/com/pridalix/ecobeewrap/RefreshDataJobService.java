package com.pridalix.ecobeewrap;

import C5.x0_2;

import P5.v_2;

import X0.A_2;
import X0.B_2;
import X0.F_2;
import X0.q_2;

import Y0.p_2;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import h1.l_2;

import i1.k;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import app.thermostat.EcobeeSyncTask;
import app.thermostat.RetryThread;

public class RefreshDataJobService extends Worker {

    public RefreshDataJobService(
            @NonNull Context appContext,
            @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public final ListenableWorker.Result doWork() {
        // doWork does not wait for the sync. It returns as soon as the retry thread has started.
        EcobeeSyncTask runnableTask = new EcobeeSyncTask(getApplicationContext(), null);
        runnableTask.target = new Handler(Looper.getMainLooper());
        new RetryThread(runnableTask, 0).start();
        return q_2.a();
    }

    public static void scheduleRefresh(Context context) {
        // Nothing to schedule when the unique refresh job is already queued
        try {
            p_2 workManager = p_2.u0(context);
            x0_2 statusTask = new x0_2(workManager, "WidgetRefreshJob");
            ((l_2) workManager.g.b).execute(statusTask);
            // Any work already recorded under this name stops scheduling here. A failed or
            // interrupted lookup is only logged, and scheduling goes ahead.
            if (((List) ((k) statusTask.c).get()).size() > 0)
                return;
        } catch (InterruptedException | ExecutionException exception) {
            L3.d_2.a().b(exception);
        }

        LinkedHashSet triggerSet = new LinkedHashSet<>();
        // On API 24 and up the trigger set is built from the empty set above, so no content
        // triggers are added.
        Set triggers = Build.VERSION.SDK_INT >= 24 ? P5.l_2.j0(triggerSet) : v_2.b;
        X0.d_2 constraints = new X0.d_2(2, false, false, false, false, -1L, -1L, triggers);
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // The interval in widgetAutoRefreshInterval is read as milliseconds.
        F_2 builder = new A_2(RefreshDataJobService.class, EcobeeWrap.widgetAutoRefreshInterval, unit);
        builder.c.j = constraints;
        F_2 taggedBuilder = (A_2) builder.d(unit);
        // The tag, the lookup name in the check above and the unique name below must stay the same
        // string, or the duplicate check stops matching.
        taggedBuilder.d.add("WidgetRefreshJob");
        B_2 periodicWork = (B_2) taggedBuilder.a();

        p_2.u0(context).s0("WidgetRefreshJob", 2, periodicWork);
    }
}
