package app.thermostat;

/**
 * Receives the outcome of the thermostat change and rename requests.
 */
public interface ChangeCallback {
    void onComplete();
    void onError(String error);
    void onRetry();
    void showMessage(String message);
}
