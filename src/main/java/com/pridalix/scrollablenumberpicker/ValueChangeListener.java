/*
 * Callback interface through which a picker passes its newly chosen numeric value.
 */
package com.pridalix.scrollablenumberpicker;

/**
 * Told the new value when the user changes a set-point picker.
 */
public interface ValueChangeListener {
    void onTemperatureChanged(double value);
}
