/*
 * Holds one thermostat's readings as mostly string fields and turns them into display text.
 * prepare normalizes an instance in place. It turns decimal commas into dots and capitalizes the
 * mode. It converts temperatures with toCelsius or cuts them with truncateDecimal, depending on
 * the shared EcobeeWrap.useCelsius flag. It also rewrites the equipment list as short labels.
 * prepare should run once per fresh load, since a second pass would convert Celsius values again.
 * Other helpers map climate references through climatesByRef or search the shared
 * EcobeeWrap.locations for a sensor.
 */
package app.thermostat;

import com.pridalix.ecobeewrap.EcobeeWrap;
import crash.ErrorLogger;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONObject;

public final class Thermostat2 {
   public String label = "";
   public String name = "";
   public String heatSetPoint = "0";
   public String coolSetPoint = "0";
   public String heatSetPointTarget = "0";
   public String coolSetPointTarget = "0";
   public String identifier = "-1";
   public String mode = "OFF";
   public String equipmentStatus = "IDLE";
   public String currentTemperature = "0";
   /**
    * "-55.55" marks an outdoor reading that was never set; prepare skips converting it and then
    * replaces it with "unknown".
    */
   public String outdoorTemperature = "-55.55";
   public String fanMode = "Auto";
   public boolean usingHeatPump = false;
   public JSONObject runtimeJson = null;
   public JSONObject settingsJson = null;
   public JSONObject programJson = null;
   /**
    * Keyed by climateRef; the lookup helpers read each value as a JSONObject with "name" and
    * "climateRef" entries.
    */
   public final TreeMap climatesByRef = new TreeMap();
   public ArrayList<ThermostatReading> sensors = null;
   public String humidity = "";
   public String equipmentState = "";
   public String note = "";
   public boolean connected = false;
   public String connectionState = "Unknown";
   public String description = "";
   public String lastModified = "";
   public JSONObject weatherJson = null;
   public String address = "";
   public String timeZoneId = "";
   public boolean occupied = false;
   public boolean onVacation = false;
   public Date holdEndDate = null;
   public Date holdStartDate = null;
   public String comfortNote = "";
   public String comfortWarning = "";
   public String comfortTip = "";
   public String comfortSummary = "";
   public String firmwareVersion = "";
   public JSONObject extendedRuntime = null;

   /**
    * Lower-cases all but the first character using US rules, so "HEAT" becomes "Heat"; one
    * character is just upper-cased and an empty text stays empty.
    */
   public static String capitalize(String temperature) {
      String s;
      if (temperature.length() == 0) {
         s = "";
      } else if (temperature.length() == 1) {
         s = temperature.toUpperCase(Locale.US);
      } else {
         char[] temperatureChars = temperature.toLowerCase(Locale.US).toCharArray();
         temperatureChars[0] = Character.toUpperCase(temperatureChars[0]);
         s = new String(temperatureChars);
      }

      return s;
   }

   public static void prepare(Thermostat2 thermostat) {
      thermostat.equipmentState = thermostat.equipmentState.toUpperCase(Locale.getDefault());
      // Commas become dots first so input like "21,5" can be cut at the dot, since truncateDecimal
      // does no comma handling of its own.
      thermostat.currentTemperature = thermostat.currentTemperature.replaceAll(",", ".");
      thermostat.coolSetPoint = thermostat.coolSetPoint.replaceAll(",", ".");
      thermostat.heatSetPoint = thermostat.heatSetPoint.replaceAll(",", ".");
      thermostat.coolSetPointTarget = thermostat.coolSetPointTarget.replaceAll(",", ".");
      thermostat.heatSetPointTarget = thermostat.heatSetPointTarget.replaceAll(",", ".");
      if (!thermostat.equipmentState.contains("FAN")) {
         thermostat.fanMode.equals("");
      }

      thermostat.mode = capitalize(thermostat.mode);
      // With Celsius on, current and outdoor temperatures are converted too; otherwise they keep
      // their decimals and only the four set points are cut, e.g. "72.5" to "72".
      if (EcobeeWrap.useCelsius) {
         thermostat.currentTemperature = toCelsius(thermostat.currentTemperature);
         if (!thermostat.outdoorTemperature.equals("-55.55")) {
            thermostat.outdoorTemperature = toCelsius(thermostat.outdoorTemperature);
         }

         thermostat.coolSetPointTarget = toCelsius(thermostat.coolSetPointTarget);
         thermostat.heatSetPointTarget = toCelsius(thermostat.heatSetPointTarget);
         thermostat.heatSetPoint = toCelsius(thermostat.heatSetPoint);
         thermostat.coolSetPoint = toCelsius(thermostat.coolSetPoint);
      } else {
         thermostat.coolSetPointTarget = truncateDecimal(thermostat.coolSetPointTarget);
         thermostat.heatSetPointTarget = truncateDecimal(thermostat.heatSetPointTarget);
         thermostat.heatSetPoint = truncateDecimal(thermostat.heatSetPoint);
         thermostat.coolSetPoint = truncateDecimal(thermostat.coolSetPoint);
      }

      String equipmentState = thermostat.equipmentState;
      boolean heatPump = thermostat.usingHeatPump;
      // equipmentState was upper-cased above, so the upper-case tests below match any input case;
      // an empty state splits into one empty part that adds nothing.
      String[] equipmentArray = equipmentState.split(",");
      StringBuilder equipmentResult = new StringBuilder();
      String[] components = equipmentArray;
      int count = equipmentArray.length;

      String part;
      for(int index = 0; index < count; index++) {
         part = components[index];
         // With a heat pump, "HEATPUMP" and any part holding both "PUMP" and "2" are dropped;
         // without one, "AUXHEAT1" and any part holding both "AUX" and "2" are dropped. E.g. no
         // heat pump and "COMPCOOL1,AUXHEAT1,AUXHEAT2" keeps only "COMPCOOL1".
         if ((!heatPump || !part.equalsIgnoreCase("HEATPUMP")) && (heatPump || !part.equalsIgnoreCase("AUXHEAT1")) && (!part.contains("AUX") && !part.contains("PUMP") || !part.contains("2") || (!heatPump || !part.contains("PUMP")) && (heatPump || !part.contains("AUX")))) {
            // A part adds one newline-ended label per matching test, e.g. "COMPCOOL1" gives
            // "Comp1"; a part with none of COMP, PUMP or AUX, such as a fan entry, adds nothing.
            if (part.contains("COMP")) {
               equipmentResult.append(part.replace("COMPCOOL", "Comp")).append("\n");
            }

            if (part.contains("PUMP")) {
               equipmentResult.append(part.replace("HEATPUMP", "Pump")).append("\n");
            }

            if (part.contains("AUX")) {
               equipmentResult.append(part.replace("AUXHEAT", "Aux")).append("\n");
            }
         }
      }

      // Rebuilt from equipmentState on each call, so it is empty when no part qualifies.
      thermostat.equipmentStatus = equipmentResult.toString();
      if (thermostat.outdoorTemperature.equals("-55.55")) {
         thermostat.outdoorTemperature = "unknown";
      }

   }

   public static String toFahrenheit(String celsiusText, boolean roundToInteger) {
      String temperature;
      if (celsiusText.equals("--")) {
         temperature = "0.0";
      } else {
         float celsius = 0.0F;

         try {
            // On a parse failure the error is logged and the result is built from 0, not 32.
            // Example: "21,5" gives 70.7, shown as "71" when rounding or "70.7" otherwise; "--"
            // gives "0.0" either way.
            celsius = Float.parseFloat(celsiusText.replaceAll(",", "."));
            celsius = celsius * 1.8F + 32.0F;
         } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
         }

         String temperature2;
         if (roundToInteger) {
            temperature2 = String.valueOf(Math.round(celsius));
         } else {
            temperature2 = String.format(Locale.US, "%.1f", celsius);
         }

         temperature = temperature2;
      }

      return temperature;
   }

   public static String toCelsius(String text) {
      String string;
      // Any text containing "unknown" comes back as "unknown" without parsing; other unparsable
      // text is logged and stays 0, printing "0".
      if (text.contains("unknown")) {
         string = "unknown";
      } else {
         double celsius = 0.0D;

         try {
            celsius = (Double.parseDouble(text.replaceAll(",", ".")) - 32.0D) / 1.8D;
         } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
         }

         // Round to the nearest half degree
         celsius = (double)Math.round(celsius / 0.5D) * 0.5D;
         // Example: "72" is 22.22, or 44.44 half-steps, rounded to 44, so "22"; "73" reaches 46
         // half-steps and prints "23"; the pattern drops trailing zeros, so a half degree prints
         // like "22.5".
         DecimalFormat formatter = new DecimalFormat("0.###");
         string = formatter.format(celsius);
      }

      return string;
   }

   public static String climateNameFor(Thermostat2 thermostat, String climateRef) {
      String sensorName;
      try {
         // A climateRef missing from the map gives null and then an exception, which, like a
         // missing "name" entry, yields "unknown".
         JSONObject climate = (JSONObject)thermostat.climatesByRef.get(climateRef);
         sensorName = climate.getString("name");
      } catch (Exception e) {
         sensorName = "unknown";
      }

      return sensorName;
   }

   /**
    * The climateRef of a comfort setting given by its key or its display name (case-insensitive);
    * an unknown text is returned as given.
    */
   public static String climateRefFor(Thermostat2 thermostat, String text) {
      try {
         // Climates are tried in climateRef key order; one lacking either entry throws and ends
         // the whole search, so the text is returned even if a later climate would match.
         for (Object value : thermostat.climatesByRef.values()) {
            JSONObject climate = (JSONObject) value;
            String climateRef = climate.getString("climateRef");
            if (climateRef.equalsIgnoreCase(text) || climate.getString("name").equalsIgnoreCase(text)) {
               return climateRef;
            }
         }
      } catch (Exception e) {
      }

      return text;
   }

   /**
    * First match across all EcobeeWrap.locations wins. Any exception, such as a null sensors list, ends
    * the search with null.
    */
   public static Thermostat2 findThermostatById(String identifier) {
      try {
         Iterator i = EcobeeWrap.locations.iterator();

         while(i.hasNext()) {
            // Each location's sensors entries are cast to Thermostat2 and their identifiers
            // compared exactly, case included.
            Thermostat sensorThermostat = (Thermostat)i.next();
            Iterator r = sensorThermostat.sensors.iterator();

            while(r.hasNext()) {
               Thermostat2 sensor = (Thermostat2)r.next();
               if (sensor.identifier.equals(identifier)) {
                  return sensor;
               }
            }
         }
      } catch (Exception e) {
         // Incomplete data is treated as not found
      }

      return null;
   }

   /**
    * Cuts at the first dot without rounding, so "72.9" gives "72" and "-0.5" gives "-0"; text
    * without a dot is kept and null becomes "".
    */
   public static String truncateDecimal(String text) {
      int decimalIndex = -1;
      if (text == null) {
         text = "";
      } else {
         if (text.length() > 0) {
            decimalIndex = text.indexOf(".");
         }

         if (decimalIndex > -1) {
            text = text.substring(0, decimalIndex);
         }
      }

      return text;
   }
}
