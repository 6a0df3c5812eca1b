/*
 * Holds one reading as strings and normalizes it in place. The unit is upper-cased in the default
 * locale. Temperatures are converted with Thermostat2.toCelsius when EcobeeWrap.useCelsius is set.
 * The marker "-55.55" in desiredTemp is never converted and ends up as "unknown".
 */
package app.thermostat;

import com.pridalix.ecobeewrap.EcobeeWrap;

import java.util.Locale;

public final class ThermostatReading {
    public String desiredTemp;
    public String zone;
    public String unit;
    public String humidity;
    public String sensorId;
    public String thermostatId;
    public String currentTemp;
    public String sensorName;
    public boolean hasTemperature;
    public boolean occupied;

    public static void normalize(ThermostatReading thermostatReading) {
        thermostatReading.unit = thermostatReading.unit.toUpperCase(Locale.getDefault());

        if(EcobeeWrap.useCelsius) {
            thermostatReading.currentTemp = Thermostat2.toCelsius(thermostatReading.currentTemp);

            // The marker must be tested before converting. After conversion desiredTemp would no
            // longer equal "-55.55" and would show as a number.
            if(!thermostatReading.desiredTemp.equals("-55.55")) {
                thermostatReading.desiredTemp = Thermostat2.toCelsius(thermostatReading.desiredTemp);
            }
        }

        if(thermostatReading.desiredTemp.equals("-55.55")) {
            thermostatReading.desiredTemp = "unknown";
        }
    }
}
