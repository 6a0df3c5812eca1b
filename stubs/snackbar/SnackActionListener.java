// Stand-in for Material's Snackbar action click handler (internal to Snackbar.setAction): runs the
// caller's listener, then dismisses the snackbar.
package snackbar;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

public final class SnackActionListener implements View.OnClickListener {
    public final Snackbar snackbar;
    public final View.OnClickListener listener;

    /**
     * The snackbar is closed with dismiss(), unlike Material, which reports DISMISS_EVENT_ACTION.
     */
    public SnackActionListener(int mode, Snackbar snackbar, View.OnClickListener listener) {
        this.snackbar = snackbar;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(view);
        snackbar.dismiss();
    }
}
