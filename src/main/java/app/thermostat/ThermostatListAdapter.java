/*
 * Flattens a list of Thermostat groups into a ready-made list of row views for a ListView. Each
 * group contributes a header row, then one card per Thermostat2 in its sensors list, then, when
 * sensor expansion is on, one card per ThermostatReading under that Thermostat2. rebuildRows
 * inflates and binds every row up front, and getView only hands back those stored views, so
 * convertView recycling is bypassed. Thermostat cards are filled by bindThermostat and reading
 * cards by bindSensor. showRenameDialog opens the rename dialog, whose Change button starts the
 * update.
 */
package app.thermostat;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/* This handles the list view */
public final class ThermostatListAdapter extends BaseAdapter {
    /**
     * groups and currentId are public and mutable, but rows reflects them only as of the last
     * rebuildRows call.
     */
    public ArrayList groups;
    /**
     * Compared with each Thermostat's name to mark the current group's header.
     */
    public String currentId;
    /**
     * Held weakly and read only when formatting the last-update time in bindThermostat.
     */
    public final WeakReference contextRef;
    public final ChangeCallback callback;
    public final LayoutInflater inflater;
    /**
     * Prebuilt row views in display order; rebuildRows clears and refills it, and it is the sole
     * source for getCount and getView.
     */
    public final ArrayList rows = new ArrayList();

    public ThermostatListAdapter(Context context, ArrayList groups, String name, ChangeCallback callback) {
        contextRef = new WeakReference(context);
        inflater = LayoutInflater.from(context);
        this.groups = groups;
        currentId = name;
        this.callback = callback;
        rebuildRows();
    }

    @Override
    public final int getCount() {
        return rows.size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, boxed, rather than the row's data.
        return position;
    }

    @Override
    public final long getItemId(int i) {
        // Every row reports id 0, consistent with hasStableIds returning false.
        return 0;
    }

    @Override
    public final View getView(int index, View convertView, ViewGroup parent) {
        // convertView is ignored and the stored view is returned; an index past the end yields
        // null.
        if (index >= rows.size())
            return null;
        else
            return (View)rows.get(index);
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    public static void bindSensor(ThermostatReading sensor, View convertView) {
        // Remote sensors ("rs:" in the id) are tagged thermostatId + "%" + sensorId, e.g. 311 and
        // rs:100 give "311%rs:100". This is the separator showRenameDialog splits on. Other sensors
        // get an empty tag.
        if (sensor.sensorId.contains("rs:")) {
            View view = convertView;
            view.setTag(sensor.thermostatId + "%" + sensor.sensorId);
        } else
            convertView.setTag("");

        // Both tag branches fall through to the same binding. All status icons and text4 start
        // hidden and are shown again below only when their condition holds.
        View view = convertView;
        TextView textView = view.findViewById(R.id.text1);
        textView.setText(sensor.sensorName);
        textView.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
        ((ImageView)view.findViewById(R.id.image)).setVisibility(View.GONE);
        ((ImageView)view.findViewById(R.id.image_small)).setVisibility(View.GONE);
        ((TextView)view.findViewById(R.id.text4)).setVisibility(View.GONE);
        ((ImageView)view.findViewById(R.id.iconfan)).setVisibility(View.GONE);
        ((ImageView)view.findViewById(R.id.iconhumidity)).setVisibility(View.GONE);
        ((ImageView)view.findViewById(R.id.iconhamburger)).setVisibility(View.GONE);
        ((ImageView)view.findViewById(R.id.snowFlake)).setVisibility(View.GONE);

        // When hasTemperature is false the row shows Offline and returns early; text3, text5, text6 and
        // text7 keep their layout defaults.
        if (!sensor.hasTemperature) {
            ((TextView)view.findViewById(R.id.text4)).setVisibility(View.INVISIBLE);
            TextView textView2 = (TextView)view.findViewById(R.id.text2);
            textView2.setText("Offline");
            textView2.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
            return;
        }

        // The snowflake marks an occupied reading and can only appear when the reading also has a
        // temperature.
        if (sensor.occupied)
            ((ImageView)view.findViewById(R.id.snowFlake)).setVisibility(View.VISIBLE);

        ((TextView)view.findViewById(R.id.text5)).setVisibility(View.GONE);
        ((TextView)view.findViewById(R.id.text6)).setVisibility(View.GONE);
        ((TextView)view.findViewById(R.id.text7)).setVisibility(View.GONE);
        TextView textView2 = (TextView)view.findViewById(R.id.text2);
        // Shows the currentTemp string as is, so 21.5 gives Current: 21.5.
        textView2.setText("Current: " + sensor.currentTemp);
        textView2.setTextSize(EcobeeWrap.summaryFontSize.floatValue());

        TextView textView3 = (TextView)view.findViewById(R.id.text3);
        // An empty zone hides text3 but keeps its space; otherwise text3 shows the zone plus a
        // percent sign, so 45 gives 45%.
        if (!sensor.zone.equals("")) {
            textView3.setText(sensor.zone + "%");
            textView3.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
        } else
            textView3.setVisibility(View.INVISIBLE);
    }

    public static void showRenameDialog(Context context, ChangeCallback callback, String sensorName, String values) {
        // values must split into at least two parts on %, so "311%rs:100" gives ["311", "rs:100"];
        // RenameClickListener reads both parts at click time, so a single part throws then.
        String[] data = TextUtils.split(values, "%");
        EditText input = new EditText(context);
        input.setText(sensorName);
        input.setGravity(Gravity.CENTER);
        // The field opens with the current name, centred, and accepts at most 32 characters.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});

        N2.b_2 dialog = new N2.b_2(context);
        ((j.k)dialog.d).d = "Change sensor name";
        // The Change action builds a mode-0 RenameClickListener from the split parts, this field
        // and the callback, so the typed text is read only when the button is pressed.
        dialog.p("Change", new RenameClickListener(data, input, callback));
        dialog.n("Cancel", new DialogActionListener(23));
        androidx.appcompat.app.AlertDialog alertDialog = dialog.d();
        // The input view is set on the built AlertDialog after the builder calls and before show.
        alertDialog.setView(input);
        alertDialog.show();
    }

    /**
     * Fills a thermostat card with the name, the offline status or the current temperature and
     * humidity, the target and scheduled set points with any hold note, the equipment icons and
     * the last-update time, then tags the view with the thermostat identifier.
     */
    public final void bindThermostat(Thermostat2 sensor, View convertView) {
        TextView textView = (TextView)convertView.findViewById(R.id.text1);
        textView.setText(sensor.name);
        textView.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
        ((ImageView)convertView.findViewById(R.id.image)).setVisibility(View.GONE);
        ((ImageView)convertView.findViewById(R.id.image_small)).setVisibility(View.GONE);
        ((TextView)convertView.findViewById(R.id.text4)).setVisibility(View.GONE);
        ((ImageView)convertView.findViewById(R.id.iconfan)).setVisibility(View.GONE);
        ((ImageView)convertView.findViewById(R.id.iconhumidity)).setVisibility(View.GONE);
        ((ImageView)convertView.findViewById(R.id.iconhamburger)).setVisibility(View.GONE);
        ((ImageView)convertView.findViewById(R.id.snowFlake)).setVisibility(View.GONE);
        // The snowflake appears only on connected, occupied thermostats.
        if (sensor.connected && sensor.occupied)
            ((ImageView)convertView.findViewById(R.id.snowFlake)).setVisibility(View.VISIBLE);

        // A disconnected card blanks text5 and text6, hides text3, and skips the hold, mode,
        // equipment and last-update steps.
        if (!sensor.connected) {
            TextView statusView = (TextView)convertView.findViewById(R.id.text2);
            statusView.setText("Offline");
            statusView.setTextSize(EcobeeWrap.summaryFontSize.floatValue());

            TextView targetView = (TextView)convertView.findViewById(R.id.text5);
            targetView.setText("");

            TextView scheduledView = (TextView)convertView.findViewById(R.id.text6);
            scheduledView.setText("");
            scheduledView.setTextSize(EcobeeWrap.summaryFontSize.floatValue());

            TextView humidityView = (TextView)convertView.findViewById(R.id.text3);
            humidityView.setVisibility(View.INVISIBLE);
            humidityView.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
        } else {
            TextView statusView = (TextView)convertView.findViewById(R.id.text2);
            statusView.setText("Current: " + sensor.currentTemperature);
            statusView.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
            TextView humidityView = (TextView)convertView.findViewById(R.id.text3);
            humidityView.setText(sensor.humidity + "%");
            humidityView.setTextSize(EcobeeWrap.summaryFontSize.floatValue());

            // Add the hold information to the line
            String extraText = "";
            // comfortNote containing both hold and indefinite gives (indefinitely). Hold alone
            // starts as (until schedule change), which is replaced when comfortSummary parses as
            // HH:mm:ss, so 18:30:00 gives (until 6:30 PM). A parse failure keeps the fallback.
            if (sensor.comfortNote.contains("hold")) {
                if (sensor.comfortNote.contains("indefinite")) {
                    extraText = " (indefinitely)";
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.US);
                    Date d = new Date();
                    extraText = " (until schedule change)";
                    // Try to get the actual hold end time
                    try {
                        d = formatter.parse(sensor.comfortSummary);
                        formatter = new SimpleDateFormat("h:mm a", Locale.US);
                        extraText = " (until " + formatter.format(d) + ")";
                    } catch(Exception ignore) {}
                }
            }

            // Modes are matched ignoring case. For cool, heat and auto, the target line uses the
            // current set points plus the hold note and turns bold when a current set point
            // differs from its scheduled target, so heat 68 with target 70 is bold. Any other mode
            // leaves text5 and text6 as inflated.
            if (!sensor.mode.equalsIgnoreCase("off")) {
                if (sensor.mode.equalsIgnoreCase("cool")) {
                    TextView targetView = (TextView)convertView.findViewById(R.id.text5);
                    targetView.setText("Target: " + sensor.coolSetPoint + extraText);
                    targetView.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
                    if (!sensor.coolSetPoint.equals(sensor.coolSetPointTarget))
                        targetView.setTypeface(null, Typeface.BOLD);
                    TextView scheduledView = (TextView)convertView.findViewById(R.id.text6);
                    scheduledView.setText("Scheduled: " + sensor.coolSetPointTarget);
                    scheduledView.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
                } else if (sensor.mode.equalsIgnoreCase("heat")) {
                    TextView targetView = (TextView)convertView.findViewById(R.id.text5);
                    targetView.setText("Target: " + sensor.heatSetPoint + extraText);
                    targetView.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
                    if (!sensor.heatSetPoint.equals(sensor.heatSetPointTarget))
                        targetView.setTypeface(null, Typeface.BOLD);
                    TextView scheduledView = (TextView)convertView.findViewById(R.id.text6);
                    scheduledView.setText("Scheduled: " + sensor.heatSetPointTarget);
                    scheduledView.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
                } else if (sensor.mode.equalsIgnoreCase("auto")) {
                    TextView targetView = (TextView)convertView.findViewById(R.id.text5);
                    // Auto lists heat before cool, as in Target: 68/74 with Scheduled: 68/74.
                    targetView.setText("Target: " + sensor.heatSetPoint + "/" + sensor.coolSetPoint + extraText);
                    targetView.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
                    if (!sensor.coolSetPoint.equals(sensor.coolSetPointTarget) || !sensor.heatSetPoint.equals(sensor.heatSetPointTarget))
                        targetView.setTypeface(null, Typeface.BOLD);
                    TextView scheduledView = (TextView)convertView.findViewById(R.id.text6);
                    scheduledView.setText("Scheduled: " + sensor.heatSetPointTarget + "/" + sensor.coolSetPointTarget);
                    scheduledView.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
                }
            } else {
                // Off shows no set points and no hold note.
                TextView targetView = (TextView)convertView.findViewById(R.id.text5);
                targetView.setText("Target: off");
                targetView.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
                TextView scheduledView = (TextView)convertView.findViewById(R.id.text6);
                scheduledView.setText("Scheduled: off");
                scheduledView.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
            }

            // equipmentState is matched by substring, so several icons can show at once. HEAT
            // shows the image and puts equipmentStatus in text4, which is revealed only when that
            // status is non-empty.
            if (sensor.equipmentState.contains("HEAT")) {
                ((ImageView)convertView.findViewById(R.id.image)).setVisibility(View.VISIBLE);
                TextView statusView2 = (TextView)convertView.findViewById(R.id.text4);
                statusView2.setText(sensor.equipmentStatus);

                // Check if either pump or aux is running
                if ( (sensor.usingHeatPump && sensor.equipmentState.contains("PUMP2")) || (!sensor.usingHeatPump && sensor.equipmentState.contains("AUXHEAT2")))
                    ((ImageView)convertView.findViewById(R.id.image_small)).setVisibility(View.VISIBLE);
                if (!sensor.equipmentStatus.equals(""))
                   ((TextView)convertView.findViewById(R.id.text4)).setVisibility(View.VISIBLE);
            }

            // COOL, FAN and DEHUMID each reveal their own icon, independently of the heat block.
            if (sensor.equipmentState.contains("COOL")) {
                ((ImageView)convertView.findViewById(R.id.iconfan)).setVisibility(View.VISIBLE);
            }
            if (sensor.equipmentState.contains("FAN")) {
                ((ImageView)convertView.findViewById(R.id.iconhumidity)).setVisibility(View.VISIBLE);
            }
            if (sensor.equipmentState.contains("DEHUMID")) {
                ((ImageView)convertView.findViewById(R.id.iconhamburger)).setVisibility(View.VISIBLE);
            }

            TextView updateView = (TextView)convertView.findViewById(R.id.text7);
            // An empty lastModified shows Unknown instead of calling
            // ThermostatFragment.formatTime.
            if (!sensor.lastModified.equals("")) {
                updateView.setText(ThermostatFragment.formatTime((Context)contextRef.get(), sensor.lastModified, true, sensor));
            } else
                updateView.setText("Unknown");

            // The update line is 6 units smaller than the summary font, so 18 becomes 12.
            updateView.setTextSize(EcobeeWrap.summaryFontSize.floatValue() - 6.0F);
        }

        // The tag is set last, for both connected and offline cards.
        convertView.setTag(sensor.identifier);
    }

    /**
     * Clears rows, then for each group adds a header followed by its cards in iteration order. For
     * example, one group with one Thermostat2 holding two readings gives four rows with sensor
     * expansion on and two rows with it off.
     */
    public final void rebuildRows() {
        Thermostat thermostat;
        Object sensor;
        Object reading;
        View row;
        TextView body;
        LayoutInflater inflater = this.inflater;
        ArrayList rows = this.rows;

        // rows is cleared first, so an exception below leaves only the rows added before it; the
        // outer catch hands the exception to ErrorLogger and ends the build.
        rows.clear();

        try {
            for (Iterator it = this.groups.iterator(); it.hasNext();) {

                thermostat = (Thermostat)it.next();
                row = inflater.inflate(R.layout.fragment_thermostat_header, null, false);

                TextView title = (TextView)row.findViewById(R.id.textothername);
                // The header title is thermostat.mode, with (Current) appended only when
                // thermostat.name equals currentId.
                if (thermostat.name.equals(currentId)) {
                    StringBuilder curName = new StringBuilder();
                    curName.append(thermostat.mode);
                    curName.append(" (Current)");
                    title.setText(curName.toString());
                } else
                    title.setText(thermostat.mode);

                title.setBackgroundColor(EcobeeWrap.widgetHeaderBackgroundColor);
                // Text colour depends on the luminance calculateLuminance returns for the header background, with
                // 0.5 as the threshold.
                if (androidx.core.graphics.ColorUtils.calculateLuminance(EcobeeWrap.widgetHeaderBackgroundColor) < 0.5D)
                    title.setTextColor(EcobeeWrap.tabSelectedColor);
                else
                    title.setTextColor(EcobeeWrap.normalTextColor.intValue());

                body = (TextView)row.findViewById(R.id.textothersensortext);
                // Inside goes through Thermostat.formatTemperature while Outside is concatenated
                // as is; both end with a degree sign.
                body.setText("Outside: " + thermostat.outsideTemperature + "\u00B0       Inside: " + Thermostat.formatTemperature(thermostat.temperature) + "\u00B0");
                body.setTextSize(EcobeeWrap.summaryFontSize.floatValue());
                TextView extraView = (TextView)row.findViewById(R.id.extratext);
                extraView.setVisibility(View.GONE);

                // The vacation line is shown only for a non-empty vacationId with at least one
                // Thermostat2, and it reads the end date and time zone from the first one.
                if (!thermostat.vacationId.equals("") && thermostat.sensors.size() > 0) {
                    try {
                        // Formats holdEndDate in the first Thermostat2's time zone, with a US
                        // locale.
                        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yy 'at' h:mma zzz", Locale.US);
                        TimeZone tz = TimeZone.getTimeZone(((Thermostat2)thermostat.sensors.get(0)).timeZoneId);
                        formatter.setTimeZone(tz);

                        extraView.setText("On vacation until " + formatter.format(((Thermostat2)thermostat.sensors.get(0)).holdEndDate));
                        // The year check uses the device's default time zone; an end date whose
                        // year equals the configured maximum supported year replaces the text with
                        // On vacation indefinitely.
                        Calendar endDtCal = Calendar.getInstance();
                        endDtCal.setTimeInMillis(((Thermostat2)thermostat.sensors.get(0)).holdEndDate.getTime());
                        int maxSupportedYear = EcobeeWrap.maxSupportedYear;

                        if (endDtCal.get(Calendar.YEAR) == maxSupportedYear)
                            extraView.setText("On vacation indefinitely");

                        // Visibility is set only after both texts are set, so an exception before
                        // this line leaves extraView hidden while the row is still added.
                        extraView.setVisibility(View.VISIBLE);
                        extraView.setTextSize(EcobeeWrap.summaryFontSize);
                    } catch(Exception ignore) {
                    }
                }

                // The header is added before its cards so it sits above them.
                rows.add(row);

                if (thermostat.sensors != null) {
                    for(Iterator it2 = thermostat.sensors.iterator(); it2.hasNext();) {
                        sensor = it2.next();
                        // Add the main sensor
                        row = inflater.inflate(R.layout.card_thermostat, null, false);
                        // Thermostat cards get TagClickListener, and reading cards get
                        // SensorRenameClickListener with their reading.
                        row.setOnClickListener(new TagClickListener(this));
                        bindThermostat((Thermostat2)sensor, row);
                        rows.add(row);

                        // Now add secondary sensors if they exist and user wants to display them
                        ArrayList thermostat2List = ((Thermostat2)sensor).sensors;
                        // Readings are added only when the Thermostat2 has a list and the
                        // expandSummarySensors setting is on, and they follow directly after their
                        // thermostat card.
                        if (thermostat2List != null && EcobeeWrap.expandSummarySensors) {
                            for (Iterator it3 = thermostat2List.iterator(); it3.hasNext();) {
                                reading = it3.next();
                                View v = inflater.inflate(R.layout.card_thermostat, null, false);
                                v.setOnClickListener(new SensorRenameClickListener(this, (ThermostatReading)reading));
                                bindSensor((ThermostatReading)reading, v);
                                rows.add(v);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            crash.ErrorLogger.a().b(e);
        }
    }
}
