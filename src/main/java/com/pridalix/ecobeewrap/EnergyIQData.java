/*
 * Holds one EnergyIQ record for a thermostat and month, as Gson fills it from the report JSON
 * inside EnergyIQResponse. It has only private fields and getters, so instances are read-only
 * after parsing. Fields that are missing from the JSON keep Java defaults: 0 for numbers and null
 * for strings and fuelRates.
 */
package com.pridalix.ecobeewrap;

import androidx.annotation.Keep;

@Keep
public class EnergyIQData {
    /**
     * Together with month, this gives the period the record covers.
     */
    private int year;
    private int month;
    /**
     * Identifier of the thermostat that the figures belong to.
     */
    private String thermostatIdentifier;
    private int stage;
    /**
     * Benchmark runtime sits beside totalRuntime so the two can be compared for the same period.
     */
    private float benchmarkRuntime;
    private float totalRuntime;
    /**
     * The eight awake/sleep/away/home heat and cool setpoints are the household's own values; each
     * one has a regionAvg counterpart below.
     */
    private float awakeHeatSetpoint;
    private float awakeCoolSetpoint;
    private float sleepHeatSetpoint;
    private float sleepCoolSetpoint;
    private float awayHeatSetpoint;
    private float awayCoolSetpoint;
    private float homeHeatSetpoint;
    private float homeCoolSetpoint;
    /**
     * These are regional averages for the same setpoints, in the same order as the household
     * values above.
     */
    private float regionAvgAwakeHeatSetpoint;
    private float regionAvgAwakeCoolSetpoint;
    private float regionAvgSleepHeatSetpoint;
    private float regionAvgSleepCoolSetpoint;
    private float regionAvgAwayHeatSetpoint;
    private float regionAvgAwayCoolSetpoint;
    private float regionAvgHomeHeatSetpoint;
    private float regionAvgHomeCoolSetpoint;
    private float regionAvgSavingsPercent;
    private float savingsPercent;
    private float savingsPercentileRank;
    private float rvalPercentileRank;
    private float dollarsSaved;
    private float dollarsSavedSinceReg;
    /**
     * Nested rates object, itself parsed by Gson into ELECTRICITY and GAS entries.
     */
    private FuelRates fuelRates;
    /**
     * EnergyIQReport compares this with "noError" to decide which entry counts as valid; it is
     * null if the JSON has no error key.
     */
    private String error;
    private String city;
    private String provState;

    public int getYear() { return year; }

    public int getMonth() { return month; }

    public float getAwakeCoolSetpoint() {
        return awakeCoolSetpoint;
    }

    public float getAwakeHeatSetpoint() { return awakeHeatSetpoint; }

    public float getAwayCoolSetpoint() {
        return awayCoolSetpoint;
    }

    public float getAwayHeatSetpoint() {
        return awayHeatSetpoint;
    }

    public float getBenchmarkRuntime() {
        return benchmarkRuntime;
    }

    public float getDollarsSaved() {
        return dollarsSaved;
    }

    public float getDollarsSavedSinceReg() { return dollarsSavedSinceReg; }

    public float getHomeCoolSetpoint() {
        return homeCoolSetpoint;
    }

    public float getHomeHeatSetpoint() {
        return homeHeatSetpoint;
    }

    public float getRegionAvgAwakeCoolSetpoint() { return regionAvgAwakeCoolSetpoint; }

    public float getRegionAvgAwakeHeatSetpoint() {
        return regionAvgAwakeHeatSetpoint;
    }

    public float getRegionAvgAwayCoolSetpoint() {
        return regionAvgAwayCoolSetpoint;
    }

    public float getRegionAvgAwayHeatSetpoint() {
        return regionAvgAwayHeatSetpoint;
    }

    public float getRegionAvgHomeCoolSetpoint() {
        return regionAvgHomeCoolSetpoint;
    }

    public float getRegionAvgHomeHeatSetpoint() { return regionAvgHomeHeatSetpoint; }

    public float getRegionAvgSleepCoolSetpoint() {
        return regionAvgSleepCoolSetpoint;
    }

    public float getRegionAvgSleepHeatSetpoint() {
        return regionAvgSleepHeatSetpoint;
    }

    public float getRegionAvgSavingsPercent() {
        return regionAvgSavingsPercent;
    }

    public float getRvalPercentileRank() {
        return rvalPercentileRank;
    }

    public float getSavingsPercent() {
        return savingsPercent;
    }

    public float getSavingsPercentileRank() {
        return savingsPercentileRank;
    }

    public float getSleepCoolSetpoint() {
        return sleepCoolSetpoint;
    }

    public float getSleepHeatSetpoint() { return sleepHeatSetpoint; }

    public float getTotalRuntime() { return totalRuntime; }

    public int getStage() { return stage; }

    public String getThermostatIdentifier() { return thermostatIdentifier; }

    /**
     * Callers that call equals on this result get a NullPointerException when the key was absent.
     */
    public String getError() {
        return error;
    }

    public String getCity() {
        return city;
    }

    public String getProvState() {
        return provState;
    }

    public FuelRates getFuelRates() {
        return fuelRates;
    }


}
