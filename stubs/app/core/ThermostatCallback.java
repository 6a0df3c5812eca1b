// Stand-in (compile-only) for a library callback reached only from the ExposureCheckTask and
// TaskRunnable branches the app never starts.
package app.core;

public interface ThermostatCallback {
    void onFlag(boolean flag);

    void onValue(int value);
}
