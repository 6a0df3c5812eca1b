package app.thermostat;

import java.util.ArrayList;

public final class ThermostatState {
    public String name;
    public final ArrayList heatEntries = new ArrayList<>();
    public final ArrayList coolEntries = new ArrayList<>();
    public final ArrayList pumpEntries = new ArrayList<>();
    public final ArrayList fanEntries;
    public final ArrayList stageTwoEntries;
    public final ArrayList totalEntries;
    public boolean isNew;
    /**
     * A new instance counts as new at once. All lists start empty and are never replaced.
     */
    public ThermostatState() {
        this.fanEntries = new ArrayList<>();
        this.stageTwoEntries = new ArrayList<>();
        this.totalEntries = new ArrayList<>();
        this.isNew = true;
    }
}
