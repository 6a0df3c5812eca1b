/*
 * When the spinner moves to another thermostat, its entry at the same index in the report's loaded
 * response fills the title, the subtitle and the five progress bars. An entry whose error is not
 * "noError" shows that error as the subtitle and sets all bars to 0. Example: a total runtime of
 * 45 against a benchmark of 60 fills the runtime bar to 75, and a heat set point of 72 against a
 * regional average of 60 fills the set point bar to 20. A set point below average, or a zero
 * benchmark or average, gives 0. Any exception is logged instead of propagating.
 */
package com.pridalix.ecobeewrap;

import crash.ErrorLogger;

/**
 * Shows the EnergyIQ entry of the thermostat picked in the report's spinner: its name and place
 * as the subtitle, and the five bars as percentages. An entry that reports an error shows the
 * error text and empty bars.
 */
public final class LocationSelectedListener implements p5.a_2 {
    public final EnergyIQReport report;

    public LocationSelectedListener(EnergyIQReport report) {
        this.report = report;
    }

    @Override
    public void g(int oldIndex, CharSequence oldItem, int newIndex, Object newItem) {
        EnergyIQReport report = this.report;
        try {
            // The spinner's index doubles as the index into the response data, so both lists must
            // share their order.
            EnergyIQData data = report.response.getData().get(newIndex);
            report.titleText.setText(String.valueOf(newItem));
            if (!"noError".equals(data.getError())) {
                report.subtitleText.setText(data.getError());
                report.savingsBar.setProgress(0);
                report.runtimeBar.setProgress(0);
                report.setpointBar.setProgress(0);
                report.regionBar.setProgress(0);
                report.rankBar.setProgress(0);
                return;
            }
            report.subtitleText.setText(data.getCity() + ", " + data.getProvState());
            report.savingsBar.setProgress(Math.round(data.getSavingsPercent()));
            // Runtime as a share of the benchmark runtime.
            report.runtimeBar.setProgress(data.getBenchmarkRuntime() > 0
                    ? Math.round(data.getTotalRuntime() * 100 / data.getBenchmarkRuntime()) : 0);
            // How far the home heat set point sits above the region's average one.
            report.setpointBar.setProgress(data.getRegionAvgHomeHeatSetpoint() > 0
                    ? Math.max(0, Math.round((data.getHomeHeatSetpoint() - data.getRegionAvgHomeHeatSetpoint()) * 100 / data.getRegionAvgHomeHeatSetpoint())) : 0);
            report.regionBar.setProgress(Math.round(data.getRegionAvgSavingsPercent()));
            report.rankBar.setProgress(Math.round(data.getSavingsPercentileRank()));
        } catch (Exception e) {
            ErrorLogger.a().b(e);
        }
    }
}
