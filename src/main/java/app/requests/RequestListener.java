/*
 * Only onMonthSelected must be implemented; onCancelled does nothing unless it is overridden.
 */
package app.requests;

/**
 * The month picker's listener: told the chosen month (1 = January) and year, or that the picker
 * was closed without a choice.
 */
public interface RequestListener {
    void onMonthSelected(int month, int year);

    default void onCancelled() {
    }
}
