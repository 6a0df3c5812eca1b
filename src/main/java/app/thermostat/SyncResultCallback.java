package app.thermostat;

/**
 * Callback reporting either success or an error message.
 */
public interface SyncResultCallback{

    /**
     * Reports success; onSyncError carries the message for a failure.
     */
    void onSuccess();

    /**
     * Receives the error text for a failed operation.
     */
    void onSyncError(String message);
}
