/*
 * Runs as a WorkManager job that, when scheduled reports are enabled and a Firebase user is signed
 * in, writes a start entry to the action history file and starts an asynchronous Firestore request
 * keyed by that user's uid. The result goes to a RowTable callback that is given this worker and
 * the Firestore instance. doWork returns success on every path, including reports turned off, no
 * signed-in user and a failure while setting up the request, so WorkManager never retries it.
 */
package com.pridalix.ecobeewrap;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import callbacks.RowTable;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import crash.ErrorLogger;

public class ScheduledReportsWorker extends Worker {

    /**
     * Holds the user found by doWork, or null when nobody is signed in or the lookup threw.
     */
    public FirebaseUser user;

    public ScheduledReportsWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final Result doWork() {
        // When reports are disabled, it returns before anything is written to the history file.
        if (!EcobeeWrap.runScheduledReports) {
            return Result.success();
        }
        // try to authenticate user
        EcobeeWrap.writeFile(getApplicationContext(), " Starting scheduled reports...", EcobeeWrap.actionHistoryFile);
        try {
            // FBA
            FirebaseAuth auth = FirebaseAuth.getInstance();
            user = auth.getCurrentUser();
        } catch (Exception ex) {
            ErrorLogger.getInstance().log(ex);
            EcobeeWrap.writeFile(getApplicationContext(), "Failed report authentication!", EcobeeWrap.actionHistoryFile);
            user = null;
        }
        // With no signed-in user nothing is queried, and the job still reports success.
        if (null == user) {
            return Result.success();
        }
        try {
            final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
            // get the user doc id
            final String docId = user.getUid();
            // The request completes later on its listener, so doWork returns before the callback
            // runs and its success says nothing about the query's outcome.
            firestore.a().c(docId).b().addOnCompleteListener(new RowTable(27, this, firestore, false));
        } catch (Exception ex) {
            ErrorLogger.getInstance().log(ex);
            EcobeeWrap.writeFile(getApplicationContext(), "Scheduled reports failed!", EcobeeWrap.actionHistoryFile);
        }
        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
