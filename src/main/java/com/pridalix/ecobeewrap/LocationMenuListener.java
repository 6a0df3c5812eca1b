/*
 * When the menu moves to a location other than the report's current one, the report takes its name
 * as locationId and drops its loaded dataset. It then starts a ReportTask for that location and
 * the report's current month. Reselecting the shown location does nothing.
 */
package com.pridalix.ecobeewrap;

import android.view.View;
import android.widget.AdapterView;

import app.thermostat.ReportTask;
import app.thermostat.Thermostat;

/**
 * The EnergyIQ report's location menu. Picking another location than the one shown makes
 * it the report's location and loads its report for the current month.
 */
public final class LocationMenuListener implements AdapterView.OnItemSelectedListener {
    public final Object target;
    public final int kind;

    public LocationMenuListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        EnergyIQReport report = (EnergyIQReport) target;
        // The position indexes EcobeeWrap.locations directly, so the menu's items must be in the
        // same order as that list.
        Thermostat thermostat = (Thermostat) EcobeeWrap.locations.get(position);
        if (!thermostat.name.equals(report.locationId)) {
            report.locationId = thermostat.name;
            report.dataset = "";
            new ReportTask(report, 0).execute(report.locationId, report.current);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
