/*
 * Each instance serves the one screen passed as its target. Both methods cast target without
 * looking at kind, so a listener must only be wired to the screen whose picker it handles. The
 * month path also sets report.current, which later location switches reuse.
 */
package com.pridalix.ecobeewrap;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.requests.RequestListener;
import app.thermostat.ReportTask;

/**
 * Two screens' pickers. For EnergyIQReport (kind 28), the month picker: a month not in the
 * future becomes the report month and is loaded. For GeofenceActivity (kind 29), the radius
 * spinner: the radius circle is redrawn around the placed marker.
 */
public final class MonthAndRadiusListener implements RequestListener, p5.a_2 {
    public final Object target;
    public final int kind;

    public MonthAndRadiusListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onMonthSelected(int month, int year) {
        EnergyIQReport report = (EnergyIQReport) target;
        // The chosen month starts from today, so it keeps today's time of day. The month argument
        // is 1-based, so month 3 becomes Calendar.MONTH 2.
        Calendar chosen = Calendar.getInstance();
        chosen.setTime(report.today);
        chosen.set(Calendar.YEAR, year);
        chosen.set(Calendar.MONTH, month - 1);
        // Using the 1st lets the current month pass the check: the 1st of this month at today's
        // time is never after today, while any later month is.
        chosen.set(Calendar.DAY_OF_MONTH, 1);
        if (chosen.getTime().after(report.today)) {
            EcobeeWrap.showSnackbar(report.findViewById(R.id.EIQCoordinator), "Cannot set a future date!");
            return;
        }
        // Stored before the load so that later location changes load the same month.
        report.current = chosen;
        report.monthButton.a(new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(chosen.getTime()));
        new ReportTask(report, 0).execute(report.locationId, chosen);
    }

    @Override
    public void g(int oldIndex, CharSequence oldItem, int newIndex, Object newItem) {
        GeofenceActivity activity = (GeofenceActivity) target;
        // Without a marker there is no circle to redraw yet; placing one draws it.
        if (activity.tapMarker != null && activity.googleMap != null) {
            activity.updateCircle();
        }
    }
}
