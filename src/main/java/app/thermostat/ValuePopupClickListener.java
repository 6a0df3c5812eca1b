/*
 * Opens a dropdown of temperatures when a picker's value view is clicked. The list comes from
 * EcobeeWrap.tempArrayRes() and uses heat or cool styling based on the picker's tag. The
 * fragment's current target for that side is preselected. A mode-0 DropdownItemClickListener then
 * applies the choice. The pending-hold flag is cleared before the list is shown.
 */
package app.thermostat;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import crash.ErrorLogger;
import androidx.core.content.ContextCompat;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;
import com.pridalix.scrollablenumberpicker.ScrollableNumberPicker;

import java.text.DecimalFormat;

public final class ValuePopupClickListener implements View.OnClickListener {
    public final ThermostatFragment fragment;
    public ValuePopupClickListener(ThermostatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View clicked) {
        ThermostatFragment fragment = this.fragment;
        final PopupWindow pw = new PopupWindow(clicked.getContext());
        // The clicked view must sit exactly three levels below the ScrollableNumberPicker; a
        // different layout nesting breaks this cast.
        ScrollableNumberPicker parent = (ScrollableNumberPicker) clicked.getParent().getParent().getParent();
        int layoutResource = EcobeeWrap.tempArrayRes();
        ArrayAdapter adapter;
        // Any tag other than "heat" gets the cool styling, and the picker must have a tag set.
        if (parent.getTag().equals("heat")) {
            adapter = ArrayAdapter.createFromResource(clicked.getContext(), layoutResource, R.layout.spinner_dropdown_heat);
        } else {
            adapter = ArrayAdapter.createFromResource(clicked.getContext(), layoutResource, R.layout.spinner_dropdown_cool);
        }
        pw.setBackgroundDrawable(ContextCompat.getDrawable(clicked.getContext(), R.drawable.bg_value_popup));

        ListView dropDownList = new ListView(clicked.getContext());
        dropDownList.setAdapter(adapter);
        pw.setContentView(dropDownList);
        int position;
        pw.setFocusable(true);
        // The width is a fixed 150 pixels, whatever the screen density.
        pw.setWidth(150);
        int count = dropDownList.getCount();
        float selectedTemp;
        if (parent.getTag().equals("heat")) {
            selectedTemp = fragment.heatTarget;
        } else {
            selectedTemp = fragment.coolTarget;
        }
        try {
            // "0.###" gives the same text as the list entries for whole and fractional values:
            // 72.0 becomes "72" and 72.5 becomes "72.5".
            position = adapter.getPosition(new DecimalFormat("0.###").format(selectedTemp));
        } catch (Exception e) {
            ErrorLogger.getInstance().logException(e);
            // Setting the position to count makes the check below skip the preselection.
            position = count;
        }
        if (position < count) {
            try {
                dropDownList.setSelection(position);
            } catch (Exception e) {
                ErrorLogger.getInstance().logException(e);
            }
        }
        dropDownList.setOnItemClickListener(new DropdownItemClickListener(fragment, adapter, parent, pw, 0));
        // The fragment's value-change listeners skip a change while a hold is pending, so clearing
        // the flag lets the next change be sent.
        fragment.holdPending = false;
        // The dropdown is shifted 32 pixels to the left of the clicked view.
        pw.showAsDropDown(clicked, -32, 0);
    }
};
