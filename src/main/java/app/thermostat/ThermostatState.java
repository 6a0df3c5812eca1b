package app.thermostat;

import java.util.ArrayList;

public final class ThermostatState {
    public String name;
    public final ArrayList thermostats = new ArrayList<>();
    public final ArrayList fanModes = new ArrayList<>();
    public final ArrayList climateModes = new ArrayList<>();
    public final ArrayList holds;
    public final ArrayList programs;
    public final ArrayList alerts;
    public boolean loaded;
    /**
     * A new instance counts as loaded at once. All lists start empty and are never replaced.
     */
    public ThermostatState() {
        this.holds = new ArrayList<>();
        this.programs = new ArrayList<>();
        this.alerts = new ArrayList<>();
        this.loaded = true;
    }
}
