/*
 * Holds one location's loaded data, plus static helpers over the shared EcobeeWrap.locations list.
 * findByName returns a location by exact name, falling back to the first, and indexOfName returns
 * its position ignoring case, or -1. formatTemperature turns a reading into display text following
 * the roundTemperatures flag.
 */
package app.thermostat;

import com.pridalix.ecobeewrap.EcobeeWrap;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One location (an ecobee group or home): name is its id, mode its display name, sensors its thermostats.
 */
public final class Thermostat implements Cloneable {
	public JSONObject json;
	public String name = "";
	public String outsideTemperature = "";
	public Double temperature = 0.0d;
	public int outsideHumidity = 0;
	public int insideHumidity = 0;
	public String mode = "";
	public ArrayList<Thermostat2> sensors = new ArrayList<>();
	public String vacationId = "";

	/**
	 * Shallow: the clone gets its own sensors list holding the same sensor objects, and shares
	 * json with the original.
	 */
	@Override public final Object clone() throws CloneNotSupportedException {
		Thermostat clone = (Thermostat)super.clone();
		clone.sensors = new ArrayList<>(sensors);
		return clone;
	}

	/**
	 * Readings below -45 return an empty string. Otherwise 21.46 shows as 21 when rounding and as
	 * 21.5 when not, using the default locale's decimal mark.
	 */
	public static String formatTemperature(Double temp) {
		if (Double.isNaN(temp) || temp < -45) // NaN or very low readings are treated as missing
			return "";
		else if (EcobeeWrap.roundTemperatures)
			return String.format(Locale.getDefault(), "%.0f", temp);
		else
			return String.format(Locale.getDefault(), "%.1f", temp);
	}

	/**
	 * A null, empty or unmatched name gives the first location; a null or empty list makes the
	 * lookup throw, which returns null.
	 */
	public static Thermostat findByName(String name) {
		Thermostat thermostat;

		try {
			thermostat = EcobeeWrap.locations.get(0);

			if (name != null && !name.equals("")) {
				for (int i = 0; i < EcobeeWrap.locations.size(); i++) {
					if (EcobeeWrap.locations.get(i).name.equals(name)) {
						thermostat = EcobeeWrap.locations.get(i);
						break;
					}
				}
			}
		} catch (Exception e) {
			thermostat = null;
		}

		return thermostat;
	}

	/**
	 * Unlike findByName this ignores case, so "home" matches "Home"; an absent name or a missing
	 * list gives -1.
	 */
	public static int indexOfName(String thermostatName) {
		int rs = 0;

		try {
			while (rs < EcobeeWrap.locations.size()) {
				if (EcobeeWrap.locations.get(rs).name.equalsIgnoreCase(thermostatName))
					break;

				rs += 1;
			}

			if (rs < EcobeeWrap.locations.size())
				return rs;
			else
				rs = -1;
		} catch (Exception e) {
			rs = -1;
		}

		return rs;
	}
}
