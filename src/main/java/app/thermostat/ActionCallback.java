package app.thermostat;

/**
 * Result of a change to a named item: the error and the item's name, or its name and new value.
 */
public interface ActionCallback {
    void onFailure(String error, String name);
    void onSuccess(String name, String value);
}
