/*
 * A failed write is logged before the activity check, so background saves still leave a trace;
 * only with an activity does the user see a snackbar.
 */
package com.pridalix.ecobeewrap;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import crash.ErrorLogger;

/**
 * Result of writing a report to the cloud store: a snackbar on the report screen, or only a log
 * entry when the report was saved in the background (no activity).
 */
public final class SaveReportListener implements OnCompleteListener {
    public final Activity activity;

    public SaveReportListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task task) {
        if (!task.isSuccessful()) {
            // task.getException() becomes the cause, so the store's own error reaches the log.
            ErrorLogger.getInstance().log(new Throwable("Report save failed", task.getException()));
        }
        if (activity == null) {
            return;
        }
        // android.R.id.content exists in every activity's window, so the snackbar needs no
        // screen-specific view.
        View anchor = activity.findViewById(android.R.id.content);
        if (task.isSuccessful()) {
            EcobeeWrap.showSnackbar(anchor, "Report saved");
        } else {
            EcobeeWrap.showSnackbar(anchor, "Something went wrong.... report not saved!");
        }
    }
}
