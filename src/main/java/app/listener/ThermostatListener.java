package app.listener;

/**
 * Told the new value when the user changes a set-point picker.
 */
public interface ThermostatListener {
    void onTemperatureChanged(double value);
}
