/*
 * Both results name the thermostat and comfort setting, so one callback can report several holds.
 */
package app.thermostat;

/**
 * Result of a comfort hold; onFailure also carries the failure message.
 */
public interface ComfortHoldResultCallback {
    void onFailure(String result, String thermostatName, String comfort);
    void onSuccess(String thermostatName, String comfort);
}
