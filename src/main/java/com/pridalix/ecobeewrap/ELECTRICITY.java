/*
 * A read-only pair of a units string and a numeric value; @Keep stops code shrinking from removing
 * or renaming it.
 */
package com.pridalix.ecobeewrap;

import androidx.annotation.Keep;

@Keep
public class ELECTRICITY {
    private String units;
    private double value;

    public String getUnits() {
        return this.units;
    }

    public double getValue() {
        return this.value;
    }
}
