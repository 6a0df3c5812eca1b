// Stand-in for PowerSpinner's dismiss listener (com.github.skydoves:powerspinner, not served).
package spinner;

public interface SpinnerDismissListener {
    void onDismiss();
}
