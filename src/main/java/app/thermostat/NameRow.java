/*
 * Mutable holder with no behaviour; callers set and read its fields directly.
 */
package app.thermostat;

import org.json.JSONObject;

/**
 * One row of the "save schedules" list: the file name typed for a thermostat, whether it is
 * ticked, and that thermostat's program.
 */
public final class NameRow {
    /**
     * Starts as an empty string, not null.
     */
    public String name = "";
    public boolean checked;
    public JSONObject settingsJson;
}
