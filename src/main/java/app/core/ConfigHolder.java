/*
 * Holds an enabled flag, a count, an index and a RetryPolicy in final public fields, each set once
 * by the constructor.
 */
package app.core;

public  final class ConfigHolder {

    public final boolean enabled;

    public final int count;

    public final int index;

    public final RetryPolicy settings;

    public ConfigHolder(boolean enabled, int count, int index, RetryPolicy settings) {
        this.enabled = enabled;
        this.count = count;
        this.index = index;
        this.settings = settings;
    }
}
