/*
 * Applies a choice made in one of two popup lists, then dismisses that popup. In mode 0 the chosen
 * number is set on the picker and sent as a temperature change. In any other mode the chosen
 * comfort setting name is resolved to its climate reference and a ComfortHoldTask is started,
 * whose result goes to a ComfortChangeListener.
 */
package app.thermostat;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;

import crash.ErrorLogger;
import androidx.appcompat.widget.ListPopupWindow;

import com.pridalix.scrollablenumberpicker.ScrollableNumberPicker;

import java.util.ArrayList;

public final class DropdownItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Selects how data, target and popup are cast, so a listener built with the wrong mode for its
     * objects fails with a ClassCastException on click.
     */
    public final int mode;
    public final Object popup;
    public final Object target;
    public final Object data;
    public final ThermostatFragment fragment;

    public DropdownItemClickListener(final ThermostatFragment fragment, final Object data, final Object target, final Object popup, final int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.data = data;
        this.target = target;
        this.popup = popup;
    }

    @Override
    public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
        // Mode 0 expects an ArrayAdapter of numbers, a ScrollableNumberPicker and a PopupWindow.
        // Any other mode expects an ArrayList of names, a String and a ListPopupWindow.
        switch (this.mode) {
            default: {
                final String item = (String)((ArrayList)this.data).get(position);
                // The list holds display names, and climateRefFor maps the chosen name to the
                // reference the task needs.
                final String climateRef = Thermostat2.climateRefFor(this.fragment.thermData, item);
                // The task receives the thermostat identifier, the thermostat name and the chosen
                // name, in that order, and reports back through a new ComfortChangeListener bound
                // to the same fragment.
                new ComfortHoldTask(null, climateRef, (String)this.target, new ComfortChangeListener(this.fragment)).execute(new String[] { this.fragment.thermData.identifier, this.fragment.thermData.name, item });
                ((ListPopupWindow)this.popup).dismiss();
                break;
            }
            case 0: {
                final ScrollableNumberPicker pTarget = (ScrollableNumberPicker)this.target;
                try {
                    final float interval = Float.parseFloat(((ArrayAdapter)this.data).getItem(position).toString());
                    // The same value is not sent again: with the picker at 72.0, choosing "72"
                    // parses to 72.0 and nothing changes.
                    if (pTarget.getValue() != interval) {
                        pTarget.setValue(interval);
                        // The flag is true only when this picker is the fragment's cool picker.
                        ThermostatFragment.changeTemperature(this.fragment, String.valueOf(interval), pTarget == this.fragment.coolPicker);
                    }
                }
                catch (Exception e) {
                    // A bad number is only logged, and the popup is still dismissed below.
                    ErrorLogger.getInstance().logException(e);
                }
                ((PopupWindow)this.popup).dismiss();
                break;
            }
        }
    }
}
