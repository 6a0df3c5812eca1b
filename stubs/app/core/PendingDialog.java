// Stand-in for the ad SDK's pending-dialog holder (AdColony internals reached from
// ad/view/DispatchTask and DialogCancelListener): fields only.
package app.core;

import android.app.AlertDialog;

public class PendingDialog {
    public boolean shown;
    public boolean isShowing;
    public AlertDialog dialog;
    public Object callback;
}
