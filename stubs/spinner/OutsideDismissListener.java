// Stand-in for PowerSpinner's outside-touch dismiss listener (com.github.skydoves:powerspinner, not served).
package spinner;

public interface OutsideDismissListener {
    void onDismiss();
}
