/*
 * Two callbacks for the saved reports screen: g opens one chosen report by name, showing the
 * loading layout and handing the result to SavedReportLoadListener. onComplete fills reportList
 * from a query result.
 */
package app.thermostat;

import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;
import com.pridalix.ecobeewrap.SavedReports;

import java.util.ArrayList;

public final class SavedReportsListener implements p5.a_2, OnCompleteListener<h4.x_2> {
	public final SavedReports reports;

	public SavedReportsListener(SavedReports reports) {
		this.reports = reports;
	}

	@Override public void g(int pos, CharSequence title, int id, Object data) {
		// data must be the report name as a String; any other type throws ClassCastException.
		String reportName = (String)data;

		reports.loadingLayout.setVisibility(View.VISIBLE);
		reports.firestore.a().c(((I3.e_2)reports.user).c.b).a().c(reportName).b().addOnCompleteListener(new SavedReportLoadListener(26, reports, reportName));
	}

	@Override public void onComplete(Task<h4.x_2> res) {
		// On failure reportList is left as it was and only a snackbar shows.
		if (!res.isSuccessful()) {
			EcobeeWrap.showSnackbar(reports.findViewById(R.id.reports), "Unable to retrieve reports!");
		} else {
			h4.x_2 qs = res.getResult();

			// reportList is replaced only when results exist; with none, the previous list stays.
			if (!qs.c.b.b.isEmpty()) {
				reports.reportList = new ArrayList<>();

				for (h4.h_2 report : (ArrayList<h4.h_2>)qs.b())
					reports.reportList.add(report.b.b.f());

				reports.rangeSpinner.q(0);
			} else
				EcobeeWrap.showSnackbar(reports.findViewById(R.id.reports), "No saved reports found!");
		}
	}
}
