package app.thermostat;

/**
 * Accept or reject of a named item; both receive its name and id.
 */
public interface ActionCallback {
    void onReject(String name, String id);
    void onAccept(String name, String id);
}
