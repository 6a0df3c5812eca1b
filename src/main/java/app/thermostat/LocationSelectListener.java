/*
 * Fills the weather report with the forecast of the location at the chosen spinner position.
 */
package app.thermostat;

import android.view.View;
import android.widget.AdapterView;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.WeatherReport;

/**
 * The weather report's location spinner: positions follow EcobeeWrap.locations, and choosing one shows
 * that location's forecast.
 */
public final class LocationSelectListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A position with no location, such as 3 in a list of three, is ignored.
        if (position >= 0 && position < EcobeeWrap.locations.size()) {
            // getRootView hands populateForecast the whole window's views, not just the spinner's
            // parent.
            WeatherReport.populateForecast(parent.getRootView(), EcobeeWrap.locations.get(position));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
