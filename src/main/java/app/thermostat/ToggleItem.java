/*
 * Mutable row data with a label, a value, an index and an enabled flag.
 */
package app.thermostat;

public final class ToggleItem {
    public String label;
    public String value;
    public int index;
    public boolean enabled;
}
