/*
 * Gson target for the gas fuel rate: a numeric value and its units string.
 */
package com.pridalix.ecobeewrap;

import androidx.annotation.Keep;

@Keep
public class GAS {
    private double value;
    private String units;

    public double getValue() {
        return value;
    }

    public String getUnits() {
        return units;
    }
}
