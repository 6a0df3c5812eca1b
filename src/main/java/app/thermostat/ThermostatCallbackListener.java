/*
 * Binds picker and change callbacks to a ThermostatFragment. A retry reloads the details and
 * messages go to the main activity. Value changes are sent with the flag set to false, the
 * non-cool case, unless a hold is pending.
 */
package app.thermostat;

import com.pridalix.scrollablenumberpicker.ValueChangeListener;

public final class ThermostatCallbackListener implements ValueChangeListener, ChangeCallback {
    public final ThermostatFragment fragment;

    public ThermostatCallbackListener(ThermostatFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Completion and thermostat selection need no action here.
     */
    @Override
    public void onComplete() {}

    @Override
    public void onThermostatSelected(String thermostatId) {
    }

    @Override
    public void onRetry() {
        this.fragment.showDetails();
    }

    @Override
    public void showMessage(String s) {
        this.fragment.mainActivity.showMessage(s);
    }

    @Override
    public void onTemperatureChanged(double v) {
        // A pending hold consumes one change, and that change is not sent.
        if(this.fragment.holdPending) {
            this.fragment.holdPending = false;
        } else if (this.fragment.thermData == null) {
            return;
        } else {
            ThermostatFragment.changeTemperature(this.fragment, String.valueOf(v), false);
        }
    }
}
