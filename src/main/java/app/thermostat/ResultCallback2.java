package app.thermostat;

/**
 * Callback reporting either success or an error message.
 */
public interface ResultCallback2{

    /**
     * Reports success; onError2 carries the message for a failure.
     */
    void onSuccess();

    /**
     * Receives the error text for a failed operation.
     */
    void onError2(String message);
}
