// Stand-in for a PowerSpinner callback interface (shrunk; compile-only).
package ui;

public interface ActionTarget {
    void perform();
}
