/*
 * Fills a weather screen from forecast JSON and hosts the activity that shows it. populateForecast
 * reads the first sensor of a Thermostat. It fills the current-conditions block from forecast
 * entry 0, four daily blocks from entries 1 to 4, and up to four part-of-day blocks from entries 5
 * to 8, using formatLocalTime, getDayPeriod and setWeatherIcon as helpers. The activity gets its
 * location name from the intent in onCreate or from saved state in onRestoreInstanceState, keeps
 * it in locationId, and uses it in onCreateOptionsMenu to preselect the matching spinner entry.
 * EcobeeWrap's static fields supply the theme, font size, unit choice and location list that all
 * of these read.
 */
package com.pridalix.ecobeewrap;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import crash.ErrorLogger;
import app.thermostat.LocationSelectListener;
import app.thermostat.Thermostat;
import app.thermostat.Thermostat2;

/**
 * Screen showing the forecast for one entry of EcobeeWrap.locations. locationId holds the
 * name of the chosen entry, taken from the "locID" intent extra or from saved state.
 */
public class WeatherReport extends AppCompatActivity {
    /**
     * Stays empty until onCreate or onRestoreInstanceState assigns it. If the extra or saved key
     * is absent, Bundle.getString gives null; that only makes every name comparison in
     * onCreateOptionsMenu false, so the first spinner entry ends up selected.
     */
    public String locationId = "";

    /**
     * Turns a timestamp of the form yyyy-MM-dd HH:mm:ss into display text for the zone named by
     * timeZone. Both formatters are built on each call, so no formatter state is shared between
     * calls.
     */
    public static String formatLocalTime(String ecoTime, String timeZone) {
        final DateFormat ecobeeDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        final DateFormat localDF = new SimpleDateFormat("EEEE',' MMMM dd 'as of' h:mma zzz", Locale.US);
        // Only the output formatter gets the target zone. The input is parsed in the device's
        // default zone, so the string is read as device-local time and the same instant is then
        // shown in timeZone. An unrecognised zone ID makes TimeZone.getTimeZone fall back to GMT.
        localDF.setTimeZone(TimeZone.getTimeZone(timeZone));
        Date parsedEcoTime = new Date();
        // Returned unchanged when parsing throws, so a caller gets the literal text Error rather
        // than an exception.
        String localTime = "Error";
        try {
            parsedEcoTime = ecobeeDF.parse(ecoTime);
            // The output pattern gives the full weekday, the full month name, a two-digit day, the
            // words as of, a 12-hour time with AM or PM, and the zone's short name, all in English
            // because of Locale.US.
            localTime = localDF.format(parsedEcoTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localTime;
    }

    /**
     * Maps the hour of a timestamp to a part-of-day label. The parser and the Calendar both use
     * the device's default zone, so the hour read back is the one written in the string. For
     * example, 14:00:00 gives hour 14 and Afternoon, while 05:00:00 gives hour 5 and an empty
     * string.
     */
    public static String getDayPeriod(String ecoTime) {
        final DateFormat ecobeeDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        java.util.Date parsedTime = new java.util.Date();
        try {
            parsedTime = ecobeeDF.parse(ecoTime);
        } catch (Exception e) {
            // falls back to the current time
        }
        java.util.Calendar tsCal = java.util.Calendar.getInstance();
        tsCal.setTime(parsedTime);
        int hr = tsCal.get(Calendar.HOUR_OF_DAY);
        // Each labelled window is four hours wide. Hours 4 to 5, 10 to 11, 16 to 17 and 22 to 23
        // fall between the windows and reach the empty return, which callers show as a blank
        // label.
        if (hr >= 12 && hr <= 15)
            return "Afternoon";
        else if (hr >= 18 && hr <= 21)
            return "Evening";
        else if (hr >= 0 && hr <= 3)
            return "Overnight";
        else if (hr >= 6 && hr <= 9)
            return "Morning";
        return "";
    }

    /**
     * Fills the weather widgets under view from weather.sensors.get(0). The guards before the JSON
     * is read show the same snackbar and return before any widget text is set. Any exception
     * thrown later, such as a missing JSON key or a non-numeric temperature, goes to the catch
     * block at the end. Views filled before the exception keep their new text, and the rest stay
     * as they were.
     */
    public static void populateForecast(View view, Thermostat weather) {
        try {
            if (weather == null || weather.sensors == null) {
                EcobeeWrap.showSnackbar(view.findViewById(R.id.weather_snackbar_loc), "No valid weather information!");
                return;
            }
            if (weather.sensors.size() == 0) {
                EcobeeWrap.showSnackbar(view.findViewById(R.id.weather_snackbar_loc), "No valid weather information!");
                return;
            }
            // Only the first sensor is read; further entries in weather.sensors are ignored.
            Thermostat2 currentSensor = weather.sensors.get(0);
            if (currentSensor.weatherJson == null || currentSensor.weatherJson.length() == 0) {
                EcobeeWrap.showSnackbar(view.findViewById(R.id.weather_snackbar_loc), "No valid weather information!");
                return;
            }
            // getJSONArray throws when the forecasts key is absent, so control passes to the catch
            // block with nothing displayed.
            JSONArray forecast = currentSensor.weatherJson.getJSONArray("forecasts");
            String address = currentSensor.address;
            // The sensor's zone ID is used only to format the current entry's time; the
            // part-of-day labels below are worked out in the device's zone.
            String timeZone = currentSensor.timeZoneId;
            TextView location = view.findViewById(R.id.weather_location);
            location.setText(address);
            location.setTextSize(EcobeeWrap.generalFontSize);
            JSONObject current, next;
            // By this point the address is already shown, so an empty array stops here with only
            // that text and its font size changed.
            if (forecast.length() == 0) {
                EcobeeWrap.showSnackbar(view.findViewById(R.id.weather_snackbar_loc), "No forecasts available!");
                return;
            }
            // Entry 0 is treated as the current conditions and is the only entry whose
            // temperature, humidity and formatted local time are all shown.
            current = forecast.getJSONObject(0);
            String curLocalTime = formatLocalTime(current.getString("dateTime"), timeZone);
            setWeatherIcon(view.getContext(), view.findViewById(R.id.day_weather_pic), current.getString("weatherSymbol"));
            TextView weatherConditions = view.findViewById(R.id.day_weather_conditions);
            TextView currentTemp = view.findViewById(R.id.day_temp);
            // Temperatures arrive in tenths of a degree
            long fCurTemp = Math.round(current.getDouble("temperature") / 10);
            // Dividing and rounding happen before any unit conversion. For example, 725 becomes
            // 72.5 and rounds to 73; Math.round rounds halves upward, so -725 gives -72.
            long fCurHigh = Math.round(current.getDouble("tempHigh") / 10);
            long fCurLow = Math.round(current.getDouble("tempLow") / 10);
            // In the Celsius branch the already rounded whole number goes to Thermostat2.toCelsius
            // as a string, so the rounding to a whole number always happens before the call.
            if (EcobeeWrap.useCelsius) {
                weatherConditions.setText(current.getString("condition") + "\nHigh: " + Thermostat2.toCelsius(Long.toString(fCurHigh)) + " Low: " + Thermostat2.toCelsius(Long.toString(fCurLow)));
                weatherConditions.setTextSize(EcobeeWrap.generalFontSize);
                currentTemp.setText(Thermostat2.toCelsius(Long.toString(fCurTemp)));
            } else {
                weatherConditions.setText(current.getString("condition") + "\nHigh: " + Long.toString(fCurHigh) + " Low: " + Long.toString(fCurLow));
                weatherConditions.setTextSize(EcobeeWrap.generalFontSize);
                currentTemp.setText(Long.toString(fCurTemp));
            }
            TextView curLocalTimeView = view.findViewById(R.id.day_localtime);
            curLocalTimeView.setText(curLocalTime);
            curLocalTimeView.setTextSize(EcobeeWrap.generalFontSize);
            TextView weatherHumidity = view.findViewById(R.id.day_weather_humidity);
            // Humidity is shown as the entry's raw string with no unit added, and unlike the other
            // text views here it keeps the font size set by the layout.
            weatherHumidity.setText(current.getString("relativeHumidity"));
            // Entries 1 to 4 fill the four daily blocks and are read without a length check. An
            // array with fewer than five entries makes getJSONObject throw here or in one of the
            // next blocks, so the remaining daily, weekday and part-of-day views are left as they
            // were. Daily blocks use only tempHigh and tempLow, not temperature.
            next = forecast.getJSONObject(1);
            setWeatherIcon(view.getContext(), view.findViewById(R.id.day1_weather_pic), next.getString("weatherSymbol"));
            TextView weather1Conditions = view.findViewById(R.id.day1_weather_conditions);
            long fHigh = Math.round(next.getDouble("tempHigh") / 10);
            long fLow = Math.round(next.getDouble("tempLow") / 10);
            if (EcobeeWrap.useCelsius) {
                weather1Conditions.setText(next.getString("condition") + "\nHigh: " + Thermostat2.toCelsius(Long.toString(fHigh)) + " Low: " + Thermostat2.toCelsius(Long.toString(fLow)));
            } else {
                weather1Conditions.setText(next.getString("condition") + "\nHigh: " + Long.toString(fHigh) + " Low: " + Long.toString(fLow));
            }
            weather1Conditions.setTextSize(EcobeeWrap.generalFontSize);

            next = forecast.getJSONObject(2);
            setWeatherIcon(view.getContext(), view.findViewById(R.id.day2_weather_pic), next.getString("weatherSymbol"));
            TextView weather2Conditions = view.findViewById(R.id.day2_weather_conditions);
            fHigh = Math.round(next.getDouble("tempHigh") / 10);
            fLow = Math.round(next.getDouble("tempLow") / 10);
            if (EcobeeWrap.useCelsius) {
                weather2Conditions.setText(next.getString("condition") + "\nHigh: " + Thermostat2.toCelsius(Long.toString(fHigh)) + " Low: " + Thermostat2.toCelsius(Long.toString(fLow)));
            } else {
                weather2Conditions.setText(next.getString("condition") + "\nHigh: " + Long.toString(fHigh) + " Low: " + Long.toString(fLow));
            }
            weather2Conditions.setTextSize(EcobeeWrap.generalFontSize);


            next = forecast.getJSONObject(3);
            setWeatherIcon(view.getContext(), view.findViewById(R.id.day3_weather_pic), next.getString("weatherSymbol"));
            TextView weather3Conditions = view.findViewById(R.id.day3_weather_conditions);
            fHigh = Math.round(next.getDouble("tempHigh") / 10);
            fLow = Math.round(next.getDouble("tempLow") / 10);
            if (EcobeeWrap.useCelsius) {
                weather3Conditions.setText(next.getString("condition") + "\nHigh: " + Thermostat2.toCelsius(Long.toString(fHigh)) + " Low: " + Thermostat2.toCelsius(Long.toString(fLow)));
            } else {
                weather3Conditions.setText(next.getString("condition") + "\nHigh: " + Long.toString(fHigh) + " Low: " + Long.toString(fLow));
            }

            weather3Conditions.setTextSize(EcobeeWrap.generalFontSize);
            next = forecast.getJSONObject(4);

            TextView weather4Conditions = view.findViewById(R.id.day4_weather_conditions);
            ImageView weather4ConditionsPic = view.findViewById(R.id.day4_weather_pic);
            setWeatherIcon(view.getContext(), weather4ConditionsPic, next.getString("weatherSymbol"));
            fHigh = Math.round(next.getDouble("tempHigh") / 10);
            fLow = Math.round(next.getDouble("tempLow") / 10);

            if (EcobeeWrap.useCelsius) {
                weather4Conditions.setText(next.getString("condition") + "\nHigh: " + Thermostat2.toCelsius(Long.toString(fHigh)) + " Low: " + Thermostat2.toCelsius(Long.toString(fLow)));
            } else {
                weather4Conditions.setText(next.getString("condition") + "\nHigh: " + Long.toString(fHigh) + " Low: " + Long.toString(fLow));
            }
            weather4Conditions.setTextSize(EcobeeWrap.generalFontSize);
            // Weekday names come from the device's current date plus one to four days, not from
            // the forecast entries' dateTime values. They are always English because of Locale.US.
            Calendar c = Calendar.getInstance();
            c.setTime(new Date());
            c.add(Calendar.DATE, 1);
            TextView weekday1 = view.findViewById(R.id.day1_weather_weekday);
            weekday1.setText(c.getDisplayName(java.util.Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US));
            weekday1.setTextSize(EcobeeWrap.generalFontSize);
            c.add(Calendar.DATE, 1);
            TextView weekday2 = view.findViewById(R.id.day2_weather_weekday);
            weekday2.setText(c.getDisplayName(java.util.Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US));
            weekday2.setTextSize(EcobeeWrap.generalFontSize);
            c.add(Calendar.DATE, 1);
            TextView weekday3 = view.findViewById(R.id.day3_weather_weekday);
            weekday3.setText(c.getDisplayName(java.util.Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US));
            weekday3.setTextSize(EcobeeWrap.generalFontSize);
            c.add(Calendar.DATE, 1);
            TextView weekday4 = view.findViewById(R.id.day4_weather_weekday);
            weekday4.setText(c.getDisplayName(java.util.Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US));
            weekday4.setTextSize(EcobeeWrap.generalFontSize);
            // Entries 5 to 8 are optional: each block fills only when the array reaches that
            // length, so a shorter array leaves the later part-of-day views with the content the
            // layout gives them. The label comes from getDayPeriod and can be blank for hours
            // outside its windows.
            if (forecast.length() >= 6) {
                next = forecast.getJSONObject(5);
                TextView hourly1_localtime = view.findViewById(R.id.hourly1_localtime);
                ImageView hourly1_weather_pic = view.findViewById(R.id.hourly1_weather_pic);
                TextView hourly1_temp = view.findViewById(R.id.hourly1_temp);

                String localTime1 = getDayPeriod(next.getString("dateTime"));
                hourly1_localtime.setText(localTime1);
                hourly1_localtime.setTextSize(EcobeeWrap.generalFontSize);
                setWeatherIcon(view.getContext(), hourly1_weather_pic, next.getString("weatherSymbol"));
                // Same tenths-to-whole rounding as the current temperature. The Fahrenheit branch
                // concatenates the long directly, while the Celsius branch passes it through
                // toCelsius as text.
                long temp = Math.round(next.getDouble("temperature") / 10);
                if (EcobeeWrap.useCelsius)
                    hourly1_temp.setText(next.getString("condition") + "\nTemperature: " + Thermostat2.toCelsius(Long.toString(temp)));
                else
                    hourly1_temp.setText(next.getString("condition") + "\nTemperature: " + temp);
                hourly1_temp.setTextSize(EcobeeWrap.generalFontSize);
            }
            if (forecast.length() >= 7) {
                next = forecast.getJSONObject(6);
                TextView hourly2_localtime = view.findViewById(R.id.hourly2_localtime);
                ImageView hourly2_weather_pic = view.findViewById(R.id.hourly2_weather_pic);
                TextView hourly2_temp = view.findViewById(R.id.hourly2_temp);

                String localTime2 = getDayPeriod(next.getString("dateTime"));
                hourly2_localtime.setText(localTime2);
                hourly2_localtime.setTextSize(EcobeeWrap.generalFontSize);
                setWeatherIcon(view.getContext(), hourly2_weather_pic, next.getString("weatherSymbol"));
                long temp = Math.round(next.getDouble("temperature") / 10);
                if (EcobeeWrap.useCelsius)
                    hourly2_temp.setText(next.getString("condition") + "\nTemperature: " + Thermostat2.toCelsius(Long.toString(temp)));
                else
                    hourly2_temp.setText(next.getString("condition") + "\nTemperature: " + temp);
                hourly2_temp.setTextSize(EcobeeWrap.generalFontSize);
            }
            if (forecast.length() >= 8) {
                next = forecast.getJSONObject(7);
                TextView hourly3_localtime = view.findViewById(R.id.hourly3_localtime);
                ImageView hourly3_weather_pic = view.findViewById(R.id.hourly3_weather_pic);
                TextView hourly3_temp = view.findViewById(R.id.hourly3_temp);

                String localTime3 = getDayPeriod(next.getString("dateTime"));
                hourly3_localtime.setText(localTime3);
                hourly3_localtime.setTextSize(EcobeeWrap.generalFontSize);
                setWeatherIcon(view.getContext(), hourly3_weather_pic, next.getString("weatherSymbol"));
                long temp = Math.round(next.getDouble("temperature") / 10);
                if (EcobeeWrap.useCelsius)
                    hourly3_temp.setText(next.getString("condition") + "\nTemperature: " + Thermostat2.toCelsius(Long.toString(temp)));
                else
                    hourly3_temp.setText(next.getString("condition") + "\nTemperature: " + temp);
                hourly3_temp.setTextSize(EcobeeWrap.generalFontSize);
            }
            if (forecast.length() >= 9) {
                next = forecast.getJSONObject(8);
                TextView hourly4_localtime = view.findViewById(R.id.hourly4_localtime);
                ImageView hourly4_weather_pic = view.findViewById(R.id.hourly4_weather_pic);
                TextView hourly4_temp = view.findViewById(R.id.hourly4_temp);

                String localTime4 = getDayPeriod(next.getString("dateTime"));
                hourly4_localtime.setText(localTime4);
                hourly4_localtime.setTextSize(EcobeeWrap.generalFontSize);
                setWeatherIcon(view.getContext(), hourly4_weather_pic, next.getString("weatherSymbol"));
                long temp = Math.round(next.getDouble("temperature") / 10);
                if (EcobeeWrap.useCelsius)
                    hourly4_temp.setText(next.getString("condition") + "\nTemperature: " + Thermostat2.toCelsius(Long.toString(temp)));
                else
                    hourly4_temp.setText(next.getString("condition") + "\nTemperature: " + temp);
                hourly4_temp.setTextSize(EcobeeWrap.generalFontSize);
                // The snackbar anchor is made visible only when a ninth entry exists; with eight
                // or fewer it keeps the visibility the layout gives it. The null check covers a
                // layout that has no view with this ID.
                View snackbarLoc = view.findViewById(R.id.weather_snackbar_loc);
                if (snackbarLoc != null) snackbarLoc.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            ErrorLogger.a().b(e);
        }
    }

    /**
     * Picks a drawable from the weather symbol code, matched as a string rather than a number.
     * Every code from 0 to 21 has a case, and codes in the same group share one drawable. Any
     * other string leaves the ImageView's current drawable in place. A null symbol makes the
     * switch throw a NullPointerException.
     */
    public static void setWeatherIcon(Context context, ImageView view, String weatherSymbol) {
        final Drawable icon;
        switch (weatherSymbol) {
            case "0":
                icon = ContextCompat.getDrawable(context, R.drawable.ic_weather_clear_night_24dp);
                view.setImageDrawable(icon);
                break;
            case "1":
            case "2":
            case "3":
                icon = ContextCompat.getDrawable(context, R.drawable.ic_weather_cloudy_24dp);
                view.setImageDrawable(icon);
                break;
            case "5":
            case "6":
            case "7":
            case "8":
            case "9":
                icon = ContextCompat.getDrawable(context, R.drawable.ic_weather_pouring_24dp);
                view.setImageDrawable(icon);
                break;
            case "10":
            case "11":
            case "12":
            case "13":
                icon = ContextCompat.getDrawable(context, R.drawable.ic_weather_partlycloudy_24dp);
                view.setImageDrawable(icon);
                break;
            case "4":
                icon = ContextCompat.getDrawable(context, R.drawable.ic_thunderclouds_24dp);
                view.setImageDrawable(icon);
                break;
            case "14":
            case "15":
                icon = ContextCompat.getDrawable(context, R.drawable.ic_weather_snowy_24dp);
                view.setImageDrawable(icon);
                break;
            case "16":
                icon = ContextCompat.getDrawable(context, R.drawable.ic_weather_sunny_24dp);
                view.setImageDrawable(icon);
                break;
            case "17":
                icon = ContextCompat.getDrawable(context, R.drawable.ic_weather_night_partlycloudy_24dp);
                view.setImageDrawable(icon);
                break;
            case "18":
                icon = ContextCompat.getDrawable(context, R.drawable.ic_rainy_24dp);
                view.setImageDrawable(icon);
                break;
            case "19":
            case "20":
            case "21":
                icon = ContextCompat.getDrawable(context, R.drawable.ic_hurricane_24dp);
                view.setImageDrawable(icon);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is applied after super.onCreate but before setContentView, so the layout
        // inflated next uses EcobeeWrap.themeIndex.
        super.onCreate(savedInstanceState);
        setTheme(EcobeeWrap.themeIndex);
        // The layout must be set before the toolbar lookup below, or findViewById would find
        // nothing to bind as the action bar.
        setContentView(R.layout.weather_coordinator_main);
        try {
            Toolbar toolbar = findViewById(R.id.weather_toolbar);
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Weather");
            // getExtras() returns null when the intent carries no extras, and the exception is
            // handled like a missing location: the snackbar is shown and the activity finishes.
            // finish() does not return from this method, so the list check below still runs.
            locationId = getIntent().getExtras().getString("locID");
        } catch (Exception e) {
            ErrorLogger.a().b(e);
            EcobeeWrap.showSnackbar(getWindow().getDecorView().findViewById(R.id.weather_snackbar_loc), "No valid weather information!");
            finish();
        }
        // The location list is static state shared with the rest of the app. When it is empty
        // there is no entry to show, so the screen closes.
        if (EcobeeWrap.locations.size() == 0) {
            EcobeeWrap.showSnackbar(getWindow().getDecorView().findViewById(R.id.weather_snackbar_loc), "No valid weather information!");
            finish();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // The spinner is rebuilt each time the options menu is created. It therefore reflects
        // EcobeeWrap.locations and locationId as they are at that moment, including a value
        // restored by onRestoreInstanceState.
        getMenuInflater().inflate(R.menu.locator_spinner_menu, menu);
        final MenuItem item = menu.findItem(R.id.loc_spinner);
        final AppCompatSpinner spinner = (AppCompatSpinner) item.getActionView();
        final ArrayList<String> locations = new ArrayList<>();
        // foundIdx defaults to 0, so when no name matches, the first entry is selected. For
        // example, names Home, Cabin, home with locationId HOME end with foundIdx 2.
        int locIdx = 0, foundIdx = 0;
        for (Thermostat location : EcobeeWrap.locations) {
            // The spinner shows each entry's mode, but the match uses its name, compared
            // case-insensitively. With duplicate names the last match wins. Spinner positions
            // follow the list order of EcobeeWrap.locations.
            locations.add(location.mode);
            if (location.name.equalsIgnoreCase(locationId))
                foundIdx = locIdx;
            locIdx++;
        }
        ArrayAdapter adapter = new ReportLocationAdapter(this, android.R.layout.simple_spinner_item, locations, 2);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new LocationSelectListener());
        // The selection is applied after the adapter is set, because the position indexes the list
        // that was just built from EcobeeWrap.locations.
        spinner.setSelection(foundIdx);
        return true;
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so a saved value replaces the one read from the intent. A
        // Bundle without the key sets locationId to null.
        super.onRestoreInstanceState(savedInstanceState);
        try {
            locationId = savedInstanceState.getString("locID");
            // EcobeeWrap.locations is not part of the saved Bundle, so it can be empty after a restore.
            // In that case the screen closes.
            if (EcobeeWrap.locations.isEmpty())
                finish();
        } catch (Exception e) {
            ErrorLogger.a().b(e);
            finish();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The value is stored under the same locID key as the intent extra, so onCreate and
        // onRestoreInstanceState read the name the same way.
        outState.putString("locID", locationId);
    }
}
