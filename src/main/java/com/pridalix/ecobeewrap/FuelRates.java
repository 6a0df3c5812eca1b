/*
 * Gson target for a report's fuel rates, holding one electricity entry and one gas entry named
 * after their JSON keys.
 */
package com.pridalix.ecobeewrap;

import androidx.annotation.Keep;

@Keep
public class FuelRates {
    private ELECTRICITY ELECTRICITY;
    private GAS GAS;

    public ELECTRICITY getELECTRICITY() {
        return ELECTRICITY;
    }

    public GAS getGAS() {
        return GAS;
    }
}
