/*
 * Top-level Gson target for the EnergyIQ JSON: a status that populateReport checks first, and the
 * list of per-month records.
 */
package com.pridalix.ecobeewrap;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class EnergyIQResponse {
    private List<EnergyIQData> data;
    private Status status;

    public List<EnergyIQData> getData() {
        return data;
    }

    public Status getStatus() {
        return status;
    }
}
