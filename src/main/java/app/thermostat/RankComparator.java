/*
 * Comparator whose kind selects which objects it expects: 9 casts both arguments to
 * ThermostatReading, and any other value casts them to Thermostat2.
 */
package app.thermostat;

import java.util.Comparator;

/**
 * Orders by name: kind 9 the sensor readings of a thermostat, kind 10 the thermostats of a
 * location. Missing names sort last.
 */
public final class RankComparator implements Comparator {
    public final int kind;

    public RankComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (kind) {
            case 9:
                return compareNames(((ThermostatReading) first).sensorName, ((ThermostatReading) second).sensorName);
            default:
                return compareNames(((Thermostat2) first).name, ((Thermostat2) second).name);
        }
    }

    /**
     * Uses case-sensitive String.compareTo order, so "Bedroom" sorts before "attic" because
     * uppercase letters come first; two nulls compare equal.
     */
    private static int compareNames(String a, String b) {
        if (a == null) {
            return b == null ? 0 : 1;
        }
        if (b == null) {
            return -1;
        }
        return a.compareTo(b);
    }
}
