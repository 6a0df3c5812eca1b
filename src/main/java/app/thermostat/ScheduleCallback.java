/*
 * Callback whose failure path also receives the heat and cool selections.
 */
package app.thermostat;

public interface ScheduleCallback {
    void onFailure(String selectedThermostat, String endDate, String heatSelection, String coolSelection);

    void onResult(String selectedThermostat, String endDate);
}
