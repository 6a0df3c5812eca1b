package app.thermostat;

/**
 * Receives taps on the thermostat and sensor cards, and the outcome of the rename requests.
 */
public interface ChangeCallback {
    void onComplete();
    void onThermostatSelected(String thermostatId);
    void onRetry();
    void showMessage(String message);
}
