package app.thermostat;

import android.content.Context;
import android.view.View;

/**
 * Holds the view holder rather than its values, so the fields are read at tap time.
 */
public final class ThermostatClickListener implements View.OnClickListener {
    public final ChangeCallback callback;
    public final Context context;
    public final SensorViewHolder holder;

    public ThermostatClickListener(SensorViewHolder holder, ChangeCallback callback, Context context) {
        this.holder = holder;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        // An empty renameKey sends the tap to onRetry; otherwise the rename dialog opens with the
        // temperature text as the initial name.
        if (!holder.renameKey.equals("")) {
            if (callback != null) {
                ThermostatListAdapter.showRenameDialog(context, callback, holder.temperatureView.getText().toString(), holder.renameKey);
                return;
            }
            return;
        }
        // callback must be non-null whenever renameKey is empty.
        callback.onRetry();
    }
}
