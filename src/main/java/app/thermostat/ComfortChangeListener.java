/*
 * Reports the outcome of a comfort-setting hold and forwards picker value changes for a
 * ThermostatFragment. On success it shows a message, highlights the matching hold button and stops
 * the refresh indicator. On failure it shows a message and logs the response. Picker changes go to
 * ThermostatFragment.changeTemperature with the flag set to true, the value
 * DropdownItemClickListener passes for the cool picker.
 */
package app.thermostat;

import com.pridalix.scrollablenumberpicker.ValueChangeListener;
import crash.ErrorLogger;

public final class ComfortChangeListener implements ValueChangeListener, ComfortHoldResultCallback {
    public final ThermostatFragment fragment;

    public ComfortChangeListener(ThermostatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(String s, String s2) {
        this.fragment.mainActivity.showMessage(s + ": comfort setting changed to " + s2);
        this.fragment.highlightHoldButton(this.fragment.getView(), s2);
        this.fragment.mainActivity.setRefreshing(false);
    }

    @Override
    public void onTemperatureChanged(double v) {
        // A pending hold absorbs exactly one value change: the flag is cleared and that change is
        // not sent.
        if(this.fragment.holdPending) {
            this.fragment.holdPending = false;
        } else if (this.fragment.thermData == null) {
            return;
        } else {
            ThermostatFragment.changeTemperature(this.fragment, String.valueOf(v), true);
        }
    }


    @Override
    public void onFailure(String response, String thermostatName, String tName) {
        this.fragment.mainActivity.showMessage(thermostatName + ": comfort setting change failed!!");
        // Responses containing "Failed" are only shown to the user; any other failure text is also
        // logged as an exception.
        if(response.contains("Failed")) {
            return;
        }
        ErrorLogger.getInstance().logException(new Throwable(response));
    }
}
