/*
 * Completion callback for a read of one saved report. On success it stores the document's data on
 * the SavedReports screen and redraws that screen's charts under reportName.
 */
package app.thermostat;

import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;
import com.pridalix.ecobeewrap.ReportData;
import com.pridalix.ecobeewrap.SavedReports;

import store.ReportItem;

/**
 * Receives one saved report document picked in SavedReports and draws it. A failed read
 * or a missing document hides the loading view and shows a snackbar.
 */
public final class SavedReportLoadListener implements OnCompleteListener {
    public final int kind;
    public final SavedReports reports;
    public final String reportName;

    public SavedReportLoadListener(int kind, SavedReports reports, String reportName) {
        this.kind = kind;
        this.reports = reports;
        this.reportName = reportName;
    }

    @Override
    public void onComplete(Task task) {
        // isSuccessful is checked before getResult, since getResult throws on a failed Task. A
        // successful read of a missing document still takes the error branch.
        if (task.isSuccessful() && ((ReportItem) task.getResult()).exists()) {
            // The result is cast to ReportData and replaces any report that screen showed before.
            reports.reportData = (ReportData) ((ReportItem) task.getResult()).getData();
            SavedReports.updateCharts(reports, reports.reportData, reportName);
        } else {
            reports.loadingLayout.setVisibility(View.GONE);
            EcobeeWrap.showSnackbar(reports.findViewById(R.id.reports), "Unable to retrieve reports!");
        }
    }
}
