/*
 * Supplies the rows of a home screen collection widget from the shared list EcobeeWrap.locations.
 * rebuildViews, run from the constructor and again from onDataSetChanged, fills the views list in
 * display order. For each location it adds a header row, then a thermostat row for each
 * Thermostat2 in its sensors, whose tap carries that thermostat's identifier. If expandSensors is
 * set, it also adds one row per ThermostatReading. The widget host reads these prebuilt rows
 * through getCount and getViewAt, so no view is built while scrolling. Colours and text sizes come
 * from static EcobeeWrap settings read at build time.
 */
package app.thermostat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class WidgetViewsFactory
        implements RemoteViewsService.RemoteViewsFactory {
    public final Context context;
    /**
     * Rebuilt in place on each refresh; a row's index here is its position in the widget.
     */
    public final ArrayList<RemoteViews> views = new ArrayList<>();
    public final boolean expandSensors;

    /**
     * Make home screen widget rows for the thermostats and their sensors.
     * @param ecobeeContext Context used to build the views.
     * @param intent Intent carrying the "expandSensors" extra.
     */
    public WidgetViewsFactory(final Context ecobeeContext, final Intent intent) {
        context = ecobeeContext;
        // Sensor rows are shown unless the intent explicitly sets this extra to false.
        expandSensors = intent.getBooleanExtra("expandSensors", true);
        // Rows exist before the host's first onDataSetChanged, so getCount is already correct
        // right after creation.
        rebuildViews();
    }

    /**
     * Bolds the whole string; used to flag a target set point that differs from the scheduled one.
     */
    public static SpannableString bold(final String text) {
        final SpannableString spannedText = new SpannableString(text);
        final StyleSpan textStyle = new StyleSpan(Typeface.BOLD);
        spannedText.setSpan(textStyle, 0, text.length(), 0);
        return spannedText;
    }

    /**
     * Works on a copy of EcobeeWrap.locations, and views is cleared only after the copy. An exception
     * stops only the current report. Rows it already added stay in the list and the next report
     * continues.
     */
    public void rebuildViews() {
        // Create a bunch of widget views for the various devices and populate them
        final ArrayList<Thermostat> rootNodes = new ArrayList<>(EcobeeWrap.locations);

        views.clear();
        // Create a widget for the main device
        for (final Thermostat rootSettings : rootNodes) {
            try {
                // Create the views
                RemoteViews rootViews = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
                // The header title shows the location's mode string.
                rootViews.setTextViewText(R.id.widgetTitle1, rootSettings.mode);
                rootViews.setInt(R.id.widgetTitle1, "setBackgroundColor", EcobeeWrap.widgetHeaderBackgroundColor);
                // Pick a text color that is readable on the header background
                if (androidx.core.graphics.ColorUtils.calculateLuminance(EcobeeWrap.widgetHeaderBackgroundColor) < 0.5)
                    rootViews.setTextColor(R.id.widgetTitle1, EcobeeWrap.tabSelectedColor);
                else // Light
                    rootViews.setTextColor(R.id.widgetTitle1, EcobeeWrap.normalTextColor);
                // The outside temperature is shown as stored and the inside one through
                // formatTemperature; both end with DEGREE_SIGN.
                rootViews.setTextViewText(R.id.widgetCurrent1, "Outside: " + rootSettings.outsideTemperature + "" + WidgetViewsFactory.DEGREE_SIGN + "       Inside: " + Thermostat.formatTemperature(rootSettings.temperature) + WidgetViewsFactory.DEGREE_SIGN);
                // Header text is 2 points larger than the configured widget size, as are row
                // names.
                rootViews.setFloat(R.id.widgetCurrent1, "setTextSize", EcobeeWrap.widgetFontSize + 2.0f);
                // Hidden unless the vacation block below completes.
                rootViews.setViewVisibility(R.id.widgetVacationDate, View.GONE);
                // A vacation line needs a non-empty vacationId and at least one Thermostat2,
                // because the first one supplies both the end date and its time zone.
                if (!rootSettings.vacationId.equals("") && rootSettings.sensors != null && rootSettings.sensors.size() > 0) {
                    try {
                        final DateFormat formatGMTDate = new SimpleDateFormat("MM/dd/yy 'at' h:mma zzz", Locale.US);
                        // TimeZone.getTimeZone falls back to GMT for an id it does not know, so a
                        // bad zone id shifts the shown time rather than failing.
                        formatGMTDate.setTimeZone(TimeZone.getTimeZone(rootSettings.sensors.get(0).timeZoneId));
                        rootViews.setTextViewText(R.id.widgetVacationDate, "On vacation until " + formatGMTDate.format(rootSettings.sensors.get(0).holdEndDate));
                        final Calendar calendar = Calendar.getInstance();
                        // If the hold end falls in maxSupportedYear, judged in the device's
                        // default zone, the date text is replaced by the indefinite wording.
                        calendar.setTimeInMillis(rootSettings.sensors.get(0).holdEndDate.getTime());
                        if (calendar.get(Calendar.YEAR) == EcobeeWrap.maxSupportedYear) {
                            rootViews.setTextViewText(R.id.widgetVacationDate, "On vacation indefinitely");
                        }
                        // Reached only when formatting worked. Any exception above keeps the line
                        // GONE, and the row is still added.
                        rootViews.setViewVisibility(R.id.widgetVacationDate, View.VISIBLE);
                    } catch (Exception e) {
                        // ignored
                    }
                }
                // Added before its thermostats so each header precedes its own rows.
                views.add(rootViews);

                // Create the thermostat views
                if (rootSettings.sensors != null)
                    for (final Thermostat2 curThermo : rootSettings.sensors) {

                        final RemoteViews thermViews = buildThermostatViews(curThermo);

                        // Hook up clicks
                        final Intent clickIntent = new Intent();
                        final Bundle clickExtras = new Bundle();
                        clickExtras.putString(EcobeeWrap.thermIdKey, curThermo.identifier);
                        clickIntent.putExtras(clickExtras);
                        thermViews.setOnClickFillInIntent(R.id.widgetListItem, clickIntent);

                        views.add(thermViews);

                        // Create the sensor views
                        if (curThermo.sensors != null && expandSensors)
                            for (final ThermostatReading curSensor : curThermo.sensors) {
                                views.add(buildSensorViews(curSensor));
                            }
                    }
            } catch (Exception e) {
                crash.ErrorLogger.a().b(e);
            }
        }
    }

    /**
     * Builds one sensor row from a reading. It reuses the thermostat row layout but never makes
     * the hold, target lines or equipment indicators visible.
     */
    public RemoteViews buildSensorViews(final ThermostatReading curSensor) {
        // Create the views

        // ============================= Create latest sensor reading ========================
        RemoteViews sensorViews = new RemoteViews(context.getPackageName(), R.layout.widget_list_item_sensor);
        // Sensor rows always use the plain widget background; only thermostat rows can be tinted.
        sensorViews.setInt(R.id.widgetListItem, "setBackgroundColor", EcobeeWrap.widgetBackgroundColor);
        sensorViews.setTextViewText(R.id.sensorName1, curSensor.sensorName);
        sensorViews.setFloat(R.id.sensorName1, "setTextSize", EcobeeWrap.widgetFontSize + 2.0f);
        sensorViews.setTextColor(R.id.sensorName1, EcobeeWrap.widgetTextColor);

        // Hide all the optional views to start, we'll enable them below if necessary
        sensorViews.setViewVisibility(R.id.widgetModeIcon, View.GONE);
        sensorViews.setViewVisibility(R.id.widgetOrange, View.GONE);
        sensorViews.setViewVisibility(R.id.widgetYellow, View.GONE);
        sensorViews.setViewVisibility(R.id.widgetGreen, View.GONE);
        sensorViews.setViewVisibility(R.id.widgetBlue, View.GONE);
        sensorViews.setViewVisibility(R.id.widgetRed, View.GONE);
        sensorViews.setViewVisibility(R.id.widgetDehumid, View.GONE);
        sensorViews.setViewVisibility(R.id.widgetHMode1, View.GONE);
        sensorViews.setViewVisibility(R.id.widgetHMode2, View.GONE);
        sensorViews.setViewVisibility(R.id.widgetHold, View.GONE);

        // When hasTemperature is false the row says "Offline" and returns early. The mode icon and
        // percentage stay hidden.
        if (!curSensor.hasTemperature) {
            // We're down
            sensorViews.setViewVisibility(R.id.widgetHum, View.INVISIBLE);
            sensorViews.setTextViewText(R.id.widgetCurrent2, "Offline");
            sensorViews.setFloat(R.id.widgetCurrent2, "setTextSize", EcobeeWrap.widgetFontSize);
            sensorViews.setTextColor(R.id.widgetCurrent2, EcobeeWrap.widgetTextColor);
            return sensorViews;
        }
        if ((curSensor.occupied)) {
            // Luminance below 0.5 means a dark background, so the plain icon is used, while a
            // light background gets the blue variant. buildThermostatViews applies the same rule.
            sensorViews.setImageViewResource(R.id.widgetModeIcon, androidx.core.graphics.ColorUtils.calculateLuminance(EcobeeWrap.widgetBackgroundColor) < 0.5 ? R.drawable.ic_snowflake_id : R.drawable.ic_snowflake_id_blue);
            sensorViews.setViewVisibility(R.id.widgetModeIcon, View.VISIBLE);
        }

        // ============ Set up the needed text views ===============

        // Current Temperature & Humidity
        sensorViews.setTextViewText(R.id.widgetCurrent2, "Current: " + curSensor.currentTemp);
        sensorViews.setFloat(R.id.widgetCurrent2, "setTextSize", EcobeeWrap.widgetFontSize);
        sensorViews.setTextColor(R.id.widgetCurrent2, EcobeeWrap.widgetTextColor);
        // The zone string is shown with a percent sign in the humidity slot, e.g. "45" becomes
        // "45%". An empty zone makes the slot INVISIBLE, which keeps its space in the row.
        if (!curSensor.zone.equals("")) {
            sensorViews.setTextViewText(R.id.widgetHum, curSensor.zone + "%");
            sensorViews.setFloat(R.id.widgetHum, "setTextSize", EcobeeWrap.widgetFontSize);
            sensorViews.setViewVisibility(R.id.widgetHum, View.VISIBLE);
            sensorViews.setTextColor(R.id.widgetHum, EcobeeWrap.widgetTextColor);
        } else {
            sensorViews.setViewVisibility(R.id.widgetHum, View.INVISIBLE);
        }

        return sensorViews;
    }

    /**
     * The degree symbol, appended after temperatures in the header row.
     */
    private static final char DEGREE_SIGN = (char) 0x00B0;

    public RemoteViews buildThermostatViews(final Thermostat2 curThermo)
    {
        // Same layout as sensor rows, so together with the header layout there are two view types,
        // matching getViewTypeCount.
        final RemoteViews thermViews = new RemoteViews(context.getPackageName(), R.layout.widget_list_item_sensor);
        // Color blocks
        int bgColor = EcobeeWrap.widgetBackgroundColor;
        // A connected thermostat whose cool or heat set point differs from its scheduled target
        // gets a tinted background. blendARGB with ratio 0.05 gives 95% thermWidgetCircleColor and
        // 5% red; otherwise the plain widget background is kept.
        if (curThermo.connected && ((!curThermo.coolSetPointTarget.equals(curThermo.coolSetPoint)) || (!curThermo.heatSetPointTarget.equals(curThermo.heatSetPoint)))) {
            // We're running a manual hold
            bgColor = androidx.core.graphics.ColorUtils.blendARGB(EcobeeWrap.thermWidgetCircleColor, context.getResources().getColor(R.color.red), 0.05f);
        }
        thermViews.setInt(R.id.widgetListItem, "setBackgroundColor", bgColor);
        thermViews.setTextViewText(R.id.sensorName1, curThermo.name);
        thermViews.setFloat(R.id.sensorName1, "setTextSize", EcobeeWrap.widgetFontSize + 2.0f);
        thermViews.setTextColor(R.id.sensorName1, EcobeeWrap.widgetTextColor);

        // Hide all the optional views to start, we'll enable them below if necessary
        thermViews.setViewVisibility(R.id.widgetModeIcon, View.GONE);
        thermViews.setViewVisibility(R.id.widgetOrange, View.GONE);
        thermViews.setViewVisibility(R.id.widgetYellow, View.GONE);
        thermViews.setViewVisibility(R.id.widgetGreen, View.GONE);
        thermViews.setViewVisibility(R.id.widgetBlue, View.GONE);
        thermViews.setViewVisibility(R.id.widgetRed, View.GONE);
        thermViews.setViewVisibility(R.id.widgetDehumid, View.GONE);

        // Mode Icon
        if (curThermo.connected && curThermo.occupied) {
            thermViews.setImageViewResource(R.id.widgetModeIcon, androidx.core.graphics.ColorUtils.calculateLuminance(EcobeeWrap.widgetBackgroundColor) < 0.5 ? R.drawable.ic_snowflake_id : R.drawable.ic_snowflake_id_blue);
            thermViews.setViewVisibility(R.id.widgetModeIcon, View.VISIBLE);
        }

        // Unlike sensor rows, the two target lines and the hold line are always shown; offline
        // rows just leave the target lines empty.
        thermViews.setViewVisibility(R.id.widgetHMode1, View.VISIBLE);
        thermViews.setViewVisibility(R.id.widgetHMode2, View.VISIBLE);
        thermViews.setViewVisibility(R.id.widgetHold, View.VISIBLE);

        // Suffix appended to the target line; it stays empty unless the comfort note mentions a
        // hold.
        String comfort = "";
        // An offline row shows "Offline" and empty target lines, and the hold line gets no text
        // here.
        if (!curThermo.connected) {
            // We're down
            thermViews.setTextViewText(R.id.widgetCurrent2, "Offline");
            thermViews.setFloat(R.id.widgetCurrent2, "setTextSize", EcobeeWrap.widgetFontSize);
            thermViews.setTextColor(R.id.widgetCurrent2, EcobeeWrap.widgetTextColor);
            thermViews.setTextViewText(R.id.widgetHMode1, "");
            thermViews.setFloat(R.id.widgetHMode1, "setTextSize", EcobeeWrap.widgetFontSize);
            thermViews.setTextColor(R.id.widgetHMode1, EcobeeWrap.widgetTextColor);
            thermViews.setTextViewText(R.id.widgetHMode2, "");
            thermViews.setFloat(R.id.widgetHMode2, "setTextSize", EcobeeWrap.widgetFontSize);
            thermViews.setTextColor(R.id.widgetHMode2, EcobeeWrap.widgetTextColor);
            thermViews.setViewVisibility(R.id.widgetHum, View.INVISIBLE);
        } else {
            // We're up
            // ============ Set up the needed text views ===============

            // Current Temperature & Humidity
            thermViews.setTextViewText(R.id.widgetCurrent2, "Current: " + curThermo.currentTemperature);
            thermViews.setFloat(R.id.widgetCurrent2, "setTextSize", EcobeeWrap.widgetFontSize);
            thermViews.setTextColor(R.id.widgetCurrent2, EcobeeWrap.widgetTextColor);
            // Humidity is shown as a number followed by a percent sign, e.g. 40 becomes "40%".
            thermViews.setTextViewText(R.id.widgetHum, String.valueOf(curThermo.humidity) + "%");
            thermViews.setFloat(R.id.widgetHum, "setTextSize", EcobeeWrap.widgetFontSize);
            thermViews.setViewVisibility(R.id.widgetHum, View.VISIBLE);
            thermViews.setTextColor(R.id.widgetHum, EcobeeWrap.widgetTextColor);

            // Hold duration suffix for the target text
            if (curThermo.comfortNote.contains("hold")) {
                // These checks are case-sensitive, and "indefinite" wins over this default suffix.
                // Otherwise comfortSummary is parsed as HH:mm:ss and reshown in 12-hour form, e.g.
                // "18:30:00" gives " (until 6:30 PM)", while a parse failure keeps " (until
                // schedule change)".
                comfort = " (until schedule change)";
                if (curThermo.comfortNote.contains("indefinite")) {
                    comfort = " (indefinitely)";
                } else {
                    final DateFormat pickedDate = new SimpleDateFormat("HH:mm:ss", Locale.US);
                    final Date tempDate = new Date();
                    try {
                        final Date endHold = pickedDate.parse(curThermo.comfortSummary);
                        final DateFormat tempFormat = new SimpleDateFormat("h:mm a", Locale.US);
                        comfort = " (until " + tempFormat.format(endHold) + ")";
                    } catch (Exception e) {
                    }
                }
            }
            // Thermostat status
            if (!curThermo.mode.equalsIgnoreCase("off")) {
                if (curThermo.mode.equalsIgnoreCase("cool")) {
                    // Bold marks a current cool set point that differs from the scheduled one, the
                    // same test that tints the background.
                    if (!curThermo.coolSetPoint.equals(curThermo.coolSetPointTarget)) {
                        thermViews.setTextViewText(R.id.widgetHMode1, bold("Target: " + curThermo.coolSetPoint + comfort));
                    } else {
                        thermViews.setTextViewText(R.id.widgetHMode1, "Target: " + curThermo.coolSetPoint + comfort);
                    }
                    thermViews.setFloat(R.id.widgetHMode1, "setTextSize", EcobeeWrap.widgetFontSize);
                    thermViews.setTextColor(R.id.widgetHMode1, EcobeeWrap.widgetTextColor);
                    thermViews.setTextViewText(R.id.widgetHMode2, "Scheduled: " + curThermo.coolSetPointTarget);
                    thermViews.setFloat(R.id.widgetHMode2, "setTextSize", EcobeeWrap.widgetFontSize);
                    thermViews.setTextColor(R.id.widgetHMode2, EcobeeWrap.widgetTextColor);
                } else if (curThermo.mode.equalsIgnoreCase("heat")) {
                    if (!curThermo.heatSetPoint.equals(curThermo.heatSetPointTarget)) {
                        thermViews.setTextViewText(R.id.widgetHMode1, bold("Target: " + curThermo.heatSetPoint + comfort));
                    } else {
                        thermViews.setTextViewText(R.id.widgetHMode1, "Target: " + curThermo.heatSetPoint + comfort);
                    }
                    thermViews.setFloat(R.id.widgetHMode1, "setTextSize", EcobeeWrap.widgetFontSize);
                    thermViews.setTextColor(R.id.widgetHMode1, EcobeeWrap.widgetTextColor);
                    thermViews.setTextViewText(R.id.widgetHMode2, "Scheduled: " + curThermo.heatSetPointTarget);
                    thermViews.setFloat(R.id.widgetHMode2, "setTextSize", EcobeeWrap.widgetFontSize);
                    thermViews.setTextColor(R.id.widgetHMode2, EcobeeWrap.widgetTextColor);
                } else if (curThermo.mode.equalsIgnoreCase("auto")) {
                    // Auto shows heat then cool, e.g. "Target: 68/76", and is bolded when either
                    // pair differs.
                    if ((!curThermo.coolSetPoint.equals(curThermo.coolSetPointTarget)) || (!curThermo.heatSetPoint.equals(curThermo.heatSetPointTarget))) {
                        thermViews.setTextViewText(R.id.widgetHMode1, bold("Target: " + curThermo.heatSetPoint + "/" + curThermo.coolSetPoint + comfort));
                    } else {
                        thermViews.setTextViewText(R.id.widgetHMode1, "Target: " + curThermo.heatSetPoint + "/" + curThermo.coolSetPoint + comfort);
                    }
                    thermViews.setFloat(R.id.widgetHMode1, "setTextSize", EcobeeWrap.widgetFontSize);
                    thermViews.setTextColor(R.id.widgetHMode1, EcobeeWrap.widgetTextColor);
                    thermViews.setTextViewText(R.id.widgetHMode2, "Scheduled: " + curThermo.heatSetPointTarget + "/" + curThermo.coolSetPointTarget);
                    thermViews.setFloat(R.id.widgetHMode2, "setTextSize", EcobeeWrap.widgetFontSize);
                    thermViews.setTextColor(R.id.widgetHMode2, EcobeeWrap.widgetTextColor);
                }
            } else {
                thermViews.setTextViewText(R.id.widgetHMode1, "Target: off");
                thermViews.setFloat(R.id.widgetHMode1, "setTextSize", EcobeeWrap.widgetFontSize);
                thermViews.setTextColor(R.id.widgetHMode1, EcobeeWrap.widgetTextColor);
                thermViews.setTextViewText(R.id.widgetHMode2, "Scheduled: off");
                thermViews.setFloat(R.id.widgetHMode2, "setTextSize", EcobeeWrap.widgetFontSize);
                thermViews.setTextColor(R.id.widgetHMode2, EcobeeWrap.widgetTextColor);
            }
            // Equipment flags are case-sensitive substring tests, so "AUXHEAT1" also counts as
            // HEAT. Example: "HEATPUMP2,FAN" with usingHeatPump shows the orange, green and red
            // indicators.
            if (curThermo.equipmentState.contains("HEAT")) {
                thermViews.setViewVisibility(R.id.widgetOrange, View.VISIBLE);
                thermViews.setTextViewText(R.id.widgetYellow, curThermo.equipmentStatus);
                thermViews.setTextColor(R.id.widgetYellow, EcobeeWrap.widgetTextColor);
                // Show/hide the second heat source relay indicator
                if (((curThermo.usingHeatPump) && (curThermo.equipmentState.contains("PUMP2"))) || ((!curThermo.usingHeatPump) && (curThermo.equipmentState.contains("AUXHEAT2")))) {
                    thermViews.setViewVisibility(R.id.widgetGreen, View.VISIBLE);
                }
                // The status text is set above even when empty, but its view appears only for a
                // non-empty status.
                if (!curThermo.equipmentStatus.equals(""))
                    thermViews.setViewVisibility(R.id.widgetYellow, View.VISIBLE);
            }
            if (curThermo.equipmentState.contains("COOL")) {
                thermViews.setViewVisibility(R.id.widgetBlue, View.VISIBLE);
            }
            if (curThermo.equipmentState.contains("FAN")) {
                thermViews.setViewVisibility(R.id.widgetRed, View.VISIBLE);
            }
            if (curThermo.equipmentState.contains("DEHUMID")) {
                thermViews.setViewVisibility(R.id.widgetDehumid, View.VISIBLE);
            }
            // An empty lastModified shows "Unknown".
            if (!curThermo.lastModified.equals("")) {
                thermViews.setTextViewText(R.id.widgetHold, ThermostatFragment.formatTime(context, curThermo.lastModified, true, curThermo));
            } else {
                thermViews.setTextViewText(R.id.widgetHold, "Unknown");
            }
            thermViews.setFloat(R.id.widgetHold, "setTextSize", EcobeeWrap.widgetFontSize);
            thermViews.setTextColor(R.id.widgetHold, EcobeeWrap.widgetTextColor);
        }
        return thermViews;
    }

    /**
     * Nothing to do here, since the constructor already builds the rows.
     */
    @Override
    public void onCreate() {
    }

    @Override
    public void onDataSetChanged() {
        // Called by the host after the widget's data is marked changed; rows are rebuilt
        // synchronously from the current locations.
        rebuildViews();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public RemoteViews getViewAt(final int position) {
        // Positions at or past the end yield null instead of throwing.
        if (position >= views.size())
            return null;
        else
            return views.get(position);
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the host show its default loading row.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(final int position) {
        // Ids are just positions, so they change whenever rows are added or removed, which is why
        // hasStableIds returns false.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
