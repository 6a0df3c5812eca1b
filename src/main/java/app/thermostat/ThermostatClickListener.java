package app.thermostat;

import android.content.Context;
import android.view.View;

/**
 * Holds the view holder rather than its values, so the fields are read at tap time.
 */
public final class ThermostatClickListener implements View.OnClickListener {
    public final ChangeCallback callback;
    public final Context context;
    public final ThermostatViewHolder holder;

    public ThermostatClickListener(ThermostatViewHolder holder, ChangeCallback callback, Context context) {
        this.holder = holder;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        ThermostatViewHolder holder2 = holder;
        // An empty hvacMode sends the tap to onRetry; otherwise the rename dialog opens with the
        // temperature text as the initial name.
        if (!holder2.hvacMode.equals("")) {
            ChangeCallback callback2 = callback;
            if (callback2 != null) {
                ThermostatListAdapter.showRenameDialog(context, callback2, holder2.temperatureView.getText().toString(), holder2.hvacMode);
                return;
            }
            return;
        }
        // callback must be non-null whenever hvacMode is empty.
        callback.onRetry();
    }
}
