/*
 * Refreshes thermostat data in the background through WorkManager. scheduleRefresh enqueues one
 * periodic job that needs a network connection, named and tagged WidgetRefreshJob. Each run of
 * doWork starts an EcobeeSyncTask on a RetryThread, with a main-looper Handler as the task's
 * target.
 */
package com.pridalix.ecobeewrap;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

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
        EcobeeSyncTask runnableTask = new EcobeeSyncTask(getApplicationContext(), null);
        runnableTask.target = new Handler(Looper.getMainLooper());
        // The sync runs on its own thread, so doWork returns success at once, and that result says
        // nothing about whether the sync succeeded.
        new RetryThread(runnableTask, 0).start();
        return ListenableWorker.Result.success();
    }

    public static void scheduleRefresh(Context context) {
        // Nothing to schedule when the unique refresh job is already queued
        try {
            WorkManager workManager = WorkManager.getInstance(context);
            // get() blocks until the query finishes, and any recorded work with this tag ends the
            // method without enqueuing.
            if (workManager.getWorkInfosByTag("WidgetRefreshJob").get().size() > 0)
                return;
        } catch (InterruptedException | ExecutionException exception) {
            // A failed lookup is only logged and scheduling still goes ahead; the KEEP policy
            // below leaves an already queued job untouched.
            crash.ErrorLogger.a().b(exception);
        }

        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        // The interval is in milliseconds, and WorkManager raises any periodic interval under 15
        // minutes to 15 minutes.
        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest.Builder(RefreshDataJobService.class, EcobeeWrap.widgetAutoRefreshInterval, unit);
        builder.setConstraints(constraints);
        builder.addTag("WidgetRefreshJob");
        PeriodicWorkRequest periodicWork = builder.build();

        WorkManager.getInstance(context).enqueueUniquePeriodicWork("WidgetRefreshJob", ExistingPeriodicWorkPolicy.KEEP, periodicWork);
    }
}
