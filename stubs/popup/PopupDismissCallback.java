// Stand-in for PowerSpinner's popup-dismiss callback (com.github.skydoves:powerspinner, not served).
package popup;

public interface PopupDismissCallback {
    void onPopupDismissed();
}
