/*
 * Turns thermostat report JSON into a combined bar-and-line chart and a pie chart, and can save
 * the collected series afterwards. renderChart clones the location, formats the date as yyyy-MM-dd
 * and calls buildChartData. That method dispatches by report type to the daily, weekly, sensor or
 * monthly parsing. The parsers group CSV rows into hour, day or per-row buckets, fill
 * per-thermostat ThermostatState lists with runtime bars and add temperature points to the shared
 * line series, widening maxBarValue, maxTemp and minTemp as they go. addBarSets turns each state
 * into colored bar sets and reportData entries. All series, labels and ranges live in fields and
 * accumulate across calls until reset() clears them, and saveReport reads them after a render.
 */
package app.thermostat;

import android.app.Activity;
import android.graphics.Color;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;
import com.pridalix.ecobeewrap.ReportData;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import keys.ReportKeyBuilder;
import crash.ErrorLogger;
import com.pridalix.ecobeewrap.ChartValueSelectionListener;
import text.StringJoiner;

/**
 * Keeps all render state in public mutable fields with no synchronization. renderChart touches
 * chart views, which Android requires on the UI thread.
 */
public final class ReportChartBuilder {

    /**
     * Set to a clone of the argument in renderChart. lookupThermostatName and saveReport both
     * dereference it, so it must be non-null before either runs.
     */
    public               Thermostat         location;
    /**
     * The date being rendered. saveReport derives the stored month, day, year and the storage key
     * from it.
     */
    public               Date               reportDate;
    /**
     * One of the padded strings " weekly ", " daily ", " sensor " or " monthly " that
     * buildChartData switches on; reset() sets it to empty.
     */
    public               String             reportType;
    /**
     * Bar data sets in the order they were added, appended by addBarSets and by the sensor branch.
     * The pie chart gets one slice per set in this same order.
     */
    public final         ArrayList          barSets           = new ArrayList();
    /**
     * Outdoor temperature points keyed by bucket x. buildChartData sorts them by x before
     * charting.
     */
    public final         ArrayList          outdoorTempSeries = new ArrayList();
    /**
     * Indoor temperature points keyed by bucket x, filled and sorted the same way as the outdoor
     * series.
     */
    public final         ArrayList          indoorTempSeries  = new ArrayList();
    /**
     * Starts at a sentinel far below any reading, so the first accepted temperature replaces it.
     * The parsers only ever raise it.
     */
    public               double             maxTemp           = -1000.0;
    /**
     * Lowered by outdoor averages, and by indoor averages whose raw value is positive; starts high
     * so the first reading replaces it.
     */
    public               double             minTemp           = 1000.0;
    /**
     * Largest runtime bar seen, after the division by 60 or 3600. It is only raised, so it stays 0
     * when there is no runtime.
     */
    public               double             maxBarValue       = 0.0;
    /**
     * Next slot in EcobeeWrap.thermColors. Each plotted set takes colors[colorIndex++ % length],
     * so colors repeat once the array wraps.
     */
    public               int                colorIndex        = 0;
    /**
     * Axis label for each hour bucket, indexed by the hour counter 0 to 23 in the daily and sensor
     * parsing.
     */
    public final         String[]           hourLabels        = new String[]{ "12am", "1am", "2am", "3am", "4am", "5am", "6am", "7am", "8am", "9am", "10am", "11am", "12pm", "1pm", "2pm", "3pm", "4pm", "5pm", "6pm", "7pm", "8pm", "9pm", "10pm", "11pm" };
    /**
     * Maps an integer x position to its axis label. Thermostats and views share this map, and a
     * later put on the same x overwrites the earlier label.
     */
    public final         HashMap            xValueMap         = new HashMap();
    /**
     * Collects runtime series from addBarSets; saveReport fills in the rest and stores it. reset()
     * replaces it with a fresh instance.
     */
    public               ReportData         reportData        = new ReportData();
    /**
     * Uses the same pattern as column 0 of report rows, so a formatted reportDate compares
     * directly with each row's date. SimpleDateFormat keeps internal state, so this shared
     * instance is not for concurrent use.
     */
    public final         SimpleDateFormat   dateFormat        = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    public final         Activity           activity;
    public final         CombinedChart      combinedChart;
    public final         PieChart           pieChart;

    /**
     * A null combinedChart makes renderChart end in the failure snackbar; a null pieChart only
     * skips the pie.
     */
    public ReportChartBuilder(Activity activity, CombinedChart combinedChart, PieChart pieChart) {
        this.activity = activity;
        this.combinedChart = combinedChart;
        this.pieChart = pieChart;
    }

    // Adds a bar only for a positive value; returns the next x position
    public static int addBarEntry(ArrayList entries, int x, float value) {
        // The bar sits at x itself, and returning x + 1 moves callers that assign the result past
        // it. Example: x = 7 and value 0.5 add (7, 0.5) and return 8; value 0 adds nothing and
        // returns 7.
        if(value > 0.0F) {
            entries.add(new BarEntry((float)x, value));
            ++x;
        }

        return x;
    }

    /**
     * Offers one checkbox per bar set label of chart, followed by Inside, Outside and Show values.
     * checked goes to both the dialog and its listeners and is indexed in this same order, so it
     * needs at least one entry per item. chart must already hold bar data, because getBarData() is
     * read first.
     */
    public static void showDataPicker(Activity activity, boolean[] checked, CombinedChart chart) {
        ArrayList labels = new ArrayList<>(Arrays.asList(chart.getBarData().getDataSetLabels()));
        labels.add("Inside");
        labels.add("Outside");
        labels.add("Show values");
        String[] items = (String[])labels.toArray(new String[labels.size()]);
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        builder.setTitle("Choose data to show");
        builder.setOnCancelListener(new CancelListener(0));
        builder.setMultiChoiceItems(items, checked, new CheckedItemListener(checked, 1));
        builder.setPositiveButton("OK", new DialogClickHandler(1, chart, checked));
        builder.setNegativeButton("Cancel", new DialogActionListener(3));
        builder.show();
    }

    /**
     * Reads hour buckets for date from each thermostat in reportList. Bars go to one
     * ThermostatState per thermostat, which becomes bar sets right after its rows; temperatures
     * come only from the first thermostat. Returns false if the JSON lacks reportList or a later
     * step throws, but points added before the throw stay in the fields.
     */
    public final boolean parseDailyReport(String date, String json) {
        JSONArray reportList;

        try {
            reportList = (new JSONObject(json)).getJSONArray("reportList");
            // colorIndex restarts so this report's first plotted set takes the first color.
            this.colorIndex = 0;
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
            return false;
        }

        try {
            for(int thermostat = 0; thermostat < reportList.length(); ++thermostat) {
                JSONObject report = reportList.getJSONObject(thermostat);
                // Needs location set; an identifier with no match is named Unknown.
                String name = this.lookupThermostatName(report.getString("thermostatIdentifier"));
                ThermostatState state = new ThermostatState();
                state.name = name;
                JSONArray rows = report.getJSONArray("rowList");
                float thermostatOffset = (float)thermostat;
                // Each thermostat starts half a slot later, rounded: thermostat 0 starts at 0, 1
                // and 2 both at 1 because Math.round(0.5f) is 1, and 3 at 2.
                int x = Math.round(0.5F * thermostatOffset);
                int hour = 0;
                int rowsInHour = 0;
                int outdoorCount = 0;
                int indoorCount = 0;
                long heat = 0L;
                long cool = 0L;
                long pump = 0L;
                long fan = 0L;
                long stageTwo = 0L;
                long total = 0L;
                double outdoorSum = 0.0D;
                double indoorSum = 0.0D;

                for(int row = 0; row < rows.length(); ++row) {
                    String[] columns = rows.getString(row).split(",", -1);
                    String day = columns[0];
                    // Rows from other days are skipped unless the hour counter is 23 or the bucket
                    // already holds twelve rows. This lets the first row after date close the last
                    // hour. Rows before date are skipped because hour and the row count both start
                    // at 0.
                    if(!day.equals(date) && hour != 23 && rowsInHour != 12) {
                        continue;
                    }

                    // Twelve rows make one hour; the thirteenth closes the bucket
                    if(++rowsInHour == 13) {
                        // After 24 buckets hour is 24, so the next closing row ends the loop
                        // before hourLabels is indexed past its end.
                        if(hour > 23) {
                            break;
                        }

                        this.xValueMap.put(x, this.hourLabels[hour]);
                        // Bars of one bucket fan out to the right of x in steps of barOffset: 0.2
                        // for thermostats 0 and 1, and 0.2 × thermostat after that. Example:
                        // thermostat 0 at hour 3 has x = 15, so heat sits at 15.2, cool 15.4, pump
                        // 15.6, fan 15.8, stage two 16.0 and total 16.2.
                        float barOffset = 0.2F;
                        if(thermostat > 0) {
                            barOffset = 0.2F * thermostatOffset;
                        }

                        if(heat > 0L) {
                            // The twelve-row sums are divided by 60, so a heat sum of 1800 becomes
                            // a bar of 30. maxBarValue is raised with the same divided value.
                            double value = (double)heat / 60.0D;
                            if(value > this.maxBarValue) {
                                this.maxBarValue = value;
                            }

                            state.heatEntries.add(new BarEntry((float)x + barOffset, (float)value));
                        }

                        if(cool > 0L) {
                            double value = (double)cool / 60.0D;
                            if(value > this.maxBarValue) {
                                this.maxBarValue = value;
                            }

                            state.coolEntries.add(new BarEntry(2.0F * barOffset + (float)x, (float)value));
                        }

                        if(pump > 0L) {
                            double value = (double)pump / 60.0D;
                            if(value > this.maxBarValue) {
                                this.maxBarValue = value;
                            }

                            state.pumpEntries.add(new BarEntry(3.0F * barOffset + (float)x, (float)value));
                        }

                        if(fan > 0L) {
                            double value = (double)fan / 60.0D;
                            if(value > this.maxBarValue) {
                                this.maxBarValue = value;
                            }

                            state.fanEntries.add(new BarEntry(4.0F * barOffset + (float)x, (float)value));
                        }

                        if(stageTwo > 0L) {
                            double value = (double)stageTwo / 60.0D;
                            if(value > this.maxBarValue) {
                                this.maxBarValue = value;
                            }

                            state.stageTwoEntries.add(new BarEntry(5.0F * barOffset + (float)x, (float)value));
                        }

                        if(total > 0L) {
                            double value = (double)total / 60.0D;
                            if(value > this.maxBarValue) {
                                this.maxBarValue = value;
                            }

                            state.totalEntries.add(new BarEntry(barOffset * 6.0F + (float)x, (float)value));
                        }

                        // Only the first thermostat feeds the temperature lines; other thermostats
                        // add bars only.
                        if(thermostat == 0) {
                            // Averages over the readings that parsed. With no readings the sum
                            // stays 0, and that point is dropped below.
                            if(outdoorCount != 0) {
                                outdoorSum /= (double)outdoorCount;
                            }

                            if(indoorCount != 0) {
                                indoorSum /= (double)indoorCount;
                            }

                            if(outdoorSum != 0.0D) {
                                // toCelsius returns text. Commas become dots because
                                // Float.parseFloat accepts only a dot as the decimal separator.
                                if(EcobeeWrap.useCelsius) {
                                    outdoorSum = (double)Float.parseFloat(Thermostat2.toCelsius(String.valueOf(outdoorSum)).replaceAll(",", "."));
                                }

                                if(outdoorSum > this.maxTemp) {
                                    this.maxTemp = outdoorSum;
                                }

                                if(outdoorSum < this.minTemp) {
                                    this.minTemp = outdoorSum;
                                }

                                // Outdoor points are dropped whenever the average is exactly 0,
                                // whether it came from no readings or from real zero readings.
                                this.outdoorTempSeries.add(new Entry((float)x, (float)outdoorSum));
                            }

                            // indoorValue is computed even for an empty bucket, and the > 0 test
                            // below decides whether it counts. minTemp also needs the raw average
                            // to be positive.
                            double indoorValue;
                            if(EcobeeWrap.useCelsius) {
                                indoorValue = (double)Float.parseFloat(Thermostat2.toCelsius(String.valueOf(indoorSum)).replaceAll(",", "."));
                            } else {
                                indoorValue = indoorSum;
                            }

                            if(indoorValue > 0.0D) {
                                if(indoorValue > this.maxTemp) {
                                    this.maxTemp = indoorValue;
                                }

                                if(indoorValue < this.minTemp && indoorSum > 0.0D) {
                                    this.minTemp = indoorValue;
                                }

                                this.indoorTempSeries.add(new Entry((float)x, (float)indoorValue));
                            }
                        }

                        // The next bucket starts five units right. The counter restarts at 1
                        // because the current row is its first, and that row is summed below only
                        // if it belongs to date.
                        x += 5;
                        ++hour;
                        outdoorSum = 0.0D;
                        indoorSum = 0.0D;
                        heat = 0L;
                        cool = 0L;
                        pump = 0L;
                        fan = 0L;
                        stageTwo = 0L;
                        total = 0L;
                        indoorCount = 0;
                        rowsInHour = 1;
                        outdoorCount = 0;
                        // A row from another day only closes the bucket; its own values are not
                        // summed.
                        if(!day.equals(date)) {
                            continue;
                        }
                    }

                    // Columns are read without a length check; empty trailing fields are kept
                    // by the split. A row shorter than ten fields throws here and none of its
                    // runtime counts. Temperatures are parsed in separate try blocks, so they
                    // still count.
                    try {
                        int heatValue = !columns[4].isEmpty() ? Integer.parseInt(columns[4]) : 0;
                        int pumpValue = !columns[6].isEmpty() ? Integer.parseInt(columns[6]) : 0;
                        // Stage two reads column 7, and column 8 replaces it when column 8 is
                        // non-empty and not "0". Both columns are still parsed, so a non-number in
                        // either drops the whole row's runtimes.
                        int stageTwoValue = !columns[7].isEmpty() && !columns[7].equals("0") ? Integer.parseInt(columns[7]) : 0;
                        if(!columns[8].isEmpty() && !columns[8].equals("0")) {
                            stageTwoValue = Integer.parseInt(columns[8]);
                        }

                        int fanValue = !columns[9].isEmpty() && !columns[9].equals("0") ? Integer.parseInt(columns[9]) : 0;
                        int coolValue = !columns[5].isEmpty() ? Integer.parseInt(columns[5]) : 0;
                        // Every column is parsed before any counter changes, so a bad value leaves
                        // all six counters untouched for this row.
                        heat += (long)heatValue;
                        cool += (long)coolValue;
                        pump += (long)pumpValue;
                        stageTwo += (long)stageTwoValue;
                        fan += (long)fanValue;
                        // The total adds heat, cool and pump only, leaving out fan and stage two.
                        // Example: heat 120, cool 0, pump 60 add 180.
                        total += (long)(coolValue + heatValue + pumpValue);
                    } catch (Exception e) {
                        // malformed runtime columns are skipped
                    }

                    // Only readings that parse raise the count, so a blank or bad cell neither
                    // adds 0 nor shifts the bucket's mean.
                    try {
                        if(!columns[2].isEmpty()) {
                            outdoorSum += Double.parseDouble(columns[2]);
                            ++outdoorCount;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if(!columns[3].isEmpty()) {
                            indoorSum += Double.parseDouble(columns[3]);
                            ++indoorCount;
                        }
                    } catch (Exception e) {
                    }
                }

                // Each state becomes bar sets as soon as its thermostat's rows end. Sets therefore
                // appear in thermostat order, with colors continuing from the previous thermostat.
                this.addBarSets(state);
            }

            return true;
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
            return false;
        }
    }

    /**
     * Builds one bucket per calendar day, starting at the first row dated date and running through
     * every later row. Runtime sums are divided by 3600 per day, and temperatures come only from
     * the first thermostat. States are collected first and turned into bar sets after all
     * thermostats. Returns false on a missing reportList or any uncaught error.
     */
    public final boolean parseWeeklyReport(String date, String json) {
        ArrayList states = new ArrayList();
        JSONArray reportList;

        try {
            reportList = (new JSONObject(json)).getJSONArray("reportList");
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
            return false;
        }

        try {
            for(int thermostat = 0; thermostat < reportList.length(); ++thermostat) {
                JSONObject report = reportList.getJSONObject(thermostat);
                String name = this.lookupThermostatName(report.getString("thermostatIdentifier"));
                // Colors are taken only in addBarSets, after colorIndex is reset again below, so
                // this reset does not change them.
                this.colorIndex = 0;
                ThermostatState state;
                // A slot beyond the list size gets a fresh named state; an existing slot is reused
                // as it stands.
                if(states.size() <= thermostat) {
                    state = new ThermostatState();
                    state.name = name;
                } else {
                    state = (ThermostatState)states.get(thermostat);
                }

                if(state == null) {
                    state = new ThermostatState();
                }

                JSONArray rows = report.getJSONArray("rowList");
                // Same offsets as the daily view: 0.2 for thermostats 0 and 1, and 0.2 ×
                // thermostat from 2 on.
                float barOffset = 0.2F;
                if(thermostat > 0) {
                    barOffset = 0.2F * (float)thermostat;
                }

                int x = Math.round((float)thermostat * 0.5F);
                int outdoorCount = 0;
                int indoorCount = 0;
                String currentDay = "";
                long heat = 0L;
                long cool = 0L;
                long pump = 0L;
                long fan = 0L;
                long stageTwo = 0L;
                long total = 0L;
                double outdoorSum = 0.0D;
                double indoorSum = 0.0D;

                // One pass after the last row, with an empty date, closes the last day.
                for(int row = 0; row <= rows.length(); ++row) {
                    // Without a limit, split drops trailing empty fields, so every column read
                    // below checks columns.length. The extra pass's empty string splits to a
                    // single empty field.
                    String[] columns = (row < rows.length() ? rows.getString(row) : "").split(",");
                    String day = columns[0];
                    // Nothing is read until the first row dated date; after that, currentDay
                    // tracks the day being summed. If no row matches, even the closing pass is
                    // skipped and this thermostat adds nothing.
                    if(currentDay.equals("") && !day.equals(date)) {
                        continue;
                    }

                    if(currentDay.equals("")) {
                        currentDay = day;
                    }

                    // A new day closes the previous day's bucket
                    if(!currentDay.equals(day)) {
                        if(heat > 0L) {
                            // Daily sums are divided by 3600, so a heat total of 7200 becomes a
                            // bar of 2.0.
                            double value = (double)heat / 3600.0D;
                            if(value > this.maxBarValue) {
                                this.maxBarValue = value;
                            }

                            // Thermostat 0 on its third day has x = 10, so heat sits at 10.2 and
                            // the total bar at 11.2.
                            state.heatEntries.add(new BarEntry((float)x + barOffset, (float)value));
                        }

                        if(cool > 0L) {
                            double value = (double)cool / 3600.0D;
                            if(value > this.maxBarValue) {
                                this.maxBarValue = value;
                            }

                            state.coolEntries.add(new BarEntry(2.0F * barOffset + (float)x, (float)value));
                        }

                        if(pump > 0L) {
                            double value = (double)pump / 3600.0D;
                            if(value > this.maxBarValue) {
                                this.maxBarValue = value;
                            }

                            state.pumpEntries.add(new BarEntry(3.0F * barOffset + (float)x, (float)value));
                        }

                        if(fan > 0L) {
                            double value = (double)fan / 3600.0D;
                            if(value > this.maxBarValue) {
                                this.maxBarValue = value;
                            }

                            state.fanEntries.add(new BarEntry(4.0F * barOffset + (float)x, (float)value));
                        }

                        if(stageTwo > 0L) {
                            double value = (double)stageTwo / 3600.0D;
                            if(value > this.maxBarValue) {
                                this.maxBarValue = value;
                            }

                            state.stageTwoEntries.add(new BarEntry(5.0F * barOffset + (float)x, (float)value));
                        }

                        if(total > 0L) {
                            double value = (double)total / 3600.0D;
                            if(value > this.maxBarValue) {
                                this.maxBarValue = value;
                            }

                            state.totalEntries.add(new BarEntry(6.0F * barOffset + (float)x, (float)value));
                        }

                        if(thermostat == 0) {
                            if(outdoorCount != 0) {
                                outdoorSum /= (double)outdoorCount;
                            }

                            if(indoorCount != 0) {
                                indoorSum /= (double)indoorCount;
                            }

                            if(outdoorSum != 0.0D) {
                                if(EcobeeWrap.useCelsius) {
                                    outdoorSum = (double)Float.parseFloat(Thermostat2.toCelsius(String.valueOf(outdoorSum)).replaceAll(",", "."));
                                }

                                if(outdoorSum > this.maxTemp) {
                                    this.maxTemp = outdoorSum;
                                }

                                if(outdoorSum < this.minTemp) {
                                    this.minTemp = outdoorSum;
                                }

                                this.outdoorTempSeries.add(new Entry((float)x, (float)outdoorSum));
                            }

                            double indoorValue;
                            if(EcobeeWrap.useCelsius) {
                                indoorValue = (double)Float.parseFloat(Thermostat2.toCelsius(String.valueOf(indoorSum)).replaceAll(",", "."));
                            } else {
                                indoorValue = indoorSum;
                            }

                            if(indoorValue > 0.0D) {
                                if(indoorValue > this.maxTemp) {
                                    this.maxTemp = indoorValue;
                                }

                                if(indoorValue < this.minTemp && indoorSum > 0.0D) {
                                    this.minTemp = indoorValue;
                                }

                                this.indoorTempSeries.add(new Entry((float)x, (float)indoorValue));
                            }
                        }

                        // substring(5) drops the "yyyy-" prefix of the closed day, leaving "MM-dd"
                        // as the axis label.
                        this.xValueMap.put(x, currentDay.substring(5));
                        // Days step five units: thermostat 0 places them at 0, 5, 10 and so on,
                        // thermostat 1 at 1, 6, 11.
                        x += 5;
                        outdoorSum = 0.0D;
                        indoorSum = 0.0D;
                        heat = 0L;
                        cool = 0L;
                        pump = 0L;
                        fan = 0L;
                        stageTwo = 0L;
                        total = 0L;
                        // The row that changed the day becomes the new current day and is summed
                        // below. On the closing pass that day is empty and adds nothing.
                        currentDay = day;
                        outdoorCount = 0;
                        indoorCount = 0;
                    }

                    // Unlike the daily view, parse failures here are logged. All columns are still
                    // parsed before any counter moves.
                    try {
                        int heatValue = columns.length > 4 && !columns[4].isEmpty() ? Integer.parseInt(columns[4]) : 0;
                        int pumpValue = columns.length > 6 && !columns[6].isEmpty() ? Integer.parseInt(columns[6]) : 0;
                        int stageTwoValue = columns.length > 7 && !columns[7].isEmpty() && !columns[7].equals("0") ? Integer.parseInt(columns[7]) : 0;
                        if(columns.length > 8 && !columns[8].isEmpty() && !columns[8].equals("0")) {
                            stageTwoValue = Integer.parseInt(columns[8]);
                        }

                        int fanValue = columns.length > 9 && !columns[9].isEmpty() && !columns[9].equals("0") ? Integer.parseInt(columns[9]) : 0;
                        int coolValue = columns.length > 5 && !columns[5].isEmpty() ? Integer.parseInt(columns[5]) : 0;
                        heat += (long)heatValue;
                        cool += (long)coolValue;
                        pump += (long)pumpValue;
                        stageTwo += (long)stageTwoValue;
                        fan += (long)fanValue;
                        total += (long)(coolValue + heatValue + pumpValue);
                    } catch (Exception e) {
                        ErrorLogger.getInstance().log(e);
                    }

                    try {
                        if(columns.length > 2 && !columns[2].isEmpty()) {
                            outdoorSum += Double.parseDouble(columns[2]);
                            ++outdoorCount;
                        }
                    } catch (Exception e) {
                    }

                    try {
                        if(columns.length > 3 && !columns[3].isEmpty()) {
                            indoorSum += Double.parseDouble(columns[3]);
                            ++indoorCount;
                        }
                    } catch (Exception e) {
                    }
                }

                // A state joins the list only while its isNew flag is set, and clearing the flag
                // keeps the same state from being added twice.
                if(state.isNew) {
                    state.isNew = false;
                    states.add(state);
                }
            }

            // Colors restart here, so the first thermostat's first plotted set always takes the
            // first color.
            this.colorIndex = 0;
            Iterator iterator = states.iterator();

            while(iterator.hasNext()) {
                this.addBarSets((ThermostatState)iterator.next());
            }

            return true;
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
            return false;
        }
    }

    /**
     * Returns every accumulated series, label and range to its starting value. location and
     * reportDate become null, so saveReport cannot run until renderChart sets them again.
     */
    public final void reset() {
        this.indoorTempSeries.clear();
        this.outdoorTempSeries.clear();
        this.barSets.clear();
        this.xValueMap.clear();
        this.maxTemp = -1000.0D;
        this.minTemp = 1000.0D;
        this.maxBarValue = 0.0D;
        this.colorIndex = 0;
        this.location = null;
        // A fresh ReportData drops runtime series from earlier renders, which addBarSets would
        // otherwise keep adding to.
        this.reportData = new ReportData();
        this.reportDate = null;
        this.reportType = "";
    }

    /**
     * Parses reports.get(0) by type and wraps barSets and the two temperature series into one
     * CombinedData. Only the first report string is read, so reports needs at least one element.
     * Returns null for an unknown type or a failed parse. Otherwise the result holds everything
     * the fields hold, including anything from earlier calls not cleared by reset().
     */
    public final CombinedData buildChartData(String date, String type, List reports) {
        boolean success;
        // The type strings carry a leading and trailing space, so callers must pass them exactly,
        // for example " daily ".
        switch(type) {
            case " weekly ":
                success = this.parseWeeklyReport(date, (String)reports.get(0));
                break;
            case " daily ":
                success = this.parseDailyReport(date, (String)reports.get(0));
                break;
            // Makes one bar per remote sensor per hour, averaged over twelve rows, and temperature
            // lines from the first thermostat's rowList.
            case " sensor ": {
                try {
                    JSONObject object = new JSONObject((String)reports.get(0));
                    JSONArray reportList = object.getJSONArray("reportList");
                    JSONArray sensorList = object.getJSONArray("sensorList");
                    this.colorIndex = 0;

                    for(int thermostat = 0; thermostat < sensorList.length(); ++thermostat) {
                        ArrayList sensors = new ArrayList();
                        JSONObject sensorReport = sensorList.getJSONObject(thermostat);
                        String thermostatName = this.lookupThermostatName(sensorReport.getString("thermostatIdentifier"));
                        JSONArray sensorArray = sensorReport.getJSONArray("sensors");

                        for(int sensor = 0; sensor < sensorArray.length(); ++sensor) {
                            String sensorId = ((JSONObject)sensorArray.get(sensor)).getString("sensorId");
                            // Only ids ending in ":1" get a series. An id containing "ei" is
                            // labeled with the thermostat's name, and others with their own
                            // sensorName.
                            if(sensorId.endsWith(":1")) {
                                String label = sensorId.contains("ei") ? thermostatName : ((JSONObject)sensorArray.get(sensor)).getString("sensorName");
                                // column uses the index over all sensor entries, skipped ones
                                // included, so the entry at index 2 reads column 4.
                                SensorBarSeries holder = new SensorBarSeries();
                                // data columns of the sensors start after date and time
                                holder.column = sensor + 2;
                                holder.label = label;
                                sensors.add(holder);
                            }
                        }

                        JSONArray rows = sensorReport.getJSONArray("data");
                        float thermostatOffset = (float)thermostat;
                        // x starts at the same half-slot offsets as the daily view: 0, 1, 1, 2 for
                        // thermostats 0 to 3.
                        int x = Math.round(thermostatOffset * 0.5F);
                        int rowsInHour = 0;
                        int hour = 0;

                        for(int row = 0; row < rows.length(); ++row) {
                            String[] columns = rows.getString(row).split(",");
                            String day = columns[0];
                            // Uses the same twelve-row hour buckets and the same day filter as
                            // parseDailyReport.
                            if(!day.equals(date) && hour != 23 && rowsInHour != 12) {
                                continue;
                            }

                            if(++rowsInHour == 13) {
                                if(hour > 23) {
                                    break;
                                }

                                this.xValueMap.put(x, this.hourLabels[hour]);
                                // Each sensor with readings shifts the next one two units right.
                                // With two sensors at x = 10 on thermostat 0, bars sit at 10.2 and
                                // 12.2; a sensor without readings takes no slot.
                                float barOffset = 0.2F;
                                if(thermostat > 0) {
                                    barOffset = 0.2F * thermostatOffset;
                                }

                                for(SensorBarSeries holder : (ArrayList<SensorBarSeries>)sensors) {
                                    // For each holder, readings counts the values summed in
                                    // temperature, read from its column in the loop below.
                                    int readings = holder.readings;
                                    if(readings == 0) {
                                        continue;
                                    }

                                    try {
                                        // maxTemp and minTemp see the average before any Celsius
                                        // conversion, and because of the else-if only one of them
                                        // can move per average.
                                        double average = holder.temperature / (double)readings;
                                        if(average > this.maxTemp) {
                                            this.maxTemp = average;
                                        } else if(average < this.minTemp) {
                                            this.minTemp = average;
                                        }

                                        if(EcobeeWrap.useCelsius) {
                                            average = (double)Float.parseFloat(Thermostat2.toCelsius(String.valueOf(average)).replaceAll(",", "."));
                                        }

                                        holder.items.add(new BarEntry((float)x + barOffset, (float)average));
                                        barOffset += 2.0F;
                                    } catch (Exception e) {
                                    }

                                    // Reached only when readings was nonzero; the continue above
                                    // skips holders already at zero.
                                    holder.readings = 0;
                                    holder.temperature = 0.0D;
                                }

                                x += 5;
                                ++hour;
                                rowsInHour = 1;
                                if(!day.equals(date)) {
                                    continue;
                                }
                            }

                            // Each sensor reads its own column. A row too short for that column
                            // throws ArrayIndexOutOfBoundsException, which is caught, so that
                            // sensor just misses the reading.
                            for(SensorBarSeries holder : (ArrayList<SensorBarSeries>)sensors) {
                                try {
                                    if(!columns[holder.column].isEmpty()) {
                                        holder.temperature += Double.parseDouble(columns[holder.column]);
                                        ++holder.readings;
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }

                        for(SensorBarSeries holder : (ArrayList<SensorBarSeries>)sensors) {
                            boolean hasData = false;
                            // A series is kept only if some bar is above zero; a series whose
                            // averages are all at or below zero is left out.
                            for(BarEntry entry : (ArrayList<BarEntry>)holder.items) {
                                if(entry != null && entry.getY() > 0.0F) {
                                    hasData = true;
                                }
                            }

                            if(hasData) {
                                // Sensor sets go straight to barSets and are not recorded in
                                // reportData.
                                BaseDataSet<BarEntry> set = new BarDataSet(holder.items, holder.label);
                                int[] colors = EcobeeWrap.thermColors;
                                set.setColor(colors[this.colorIndex++ % colors.length]);
                                this.barSets.add(set);
                            }
                        }
                    }

                    // Temperature lines come from the first reportList entry only, with x from 0,
                    // no Celsius conversion and no change to maxTemp or minTemp.
                    JSONArray rows = reportList.getJSONObject(0).getJSONArray("rowList");
                    double indoorSum = 0.0D;
                    double outdoorSum = 0.0D;
                    int rowsInHour = 0;
                    int hour = 0;
                    int indoorCount = 0;
                    int outdoorCount = 0;
                    int x = 0;

                    for(int row = 0; row < rows.length(); ++row) {
                        String[] columns = rows.getString(row).split(",");
                        String day = columns[0];
                        // The same filter as above with the test reversed: a row passes if it is
                        // dated date, or the hour is 23, or the bucket is full.
                        if(day.equals(date) || hour == 23 || rowsInHour == 12) {
                            if(++rowsInHour == 13) {
                                if(hour > 23) {
                                    break;
                                }

                                if(indoorCount != 0) {
                                    indoorSum /= (double)indoorCount;
                                }

                                if(outdoorCount != 0) {
                                    outdoorSum /= (double)outdoorCount;
                                }

                                // A zero average, including one from an hour with no readings,
                                // adds no point.
                                if(outdoorSum != 0.0D) {
                                    this.outdoorTempSeries.add(new Entry((float)x, (float)outdoorSum));
                                }

                                if(indoorSum != 0.0D) {
                                    this.indoorTempSeries.add(new Entry((float)x, (float)indoorSum));
                                }

                                x += 5;
                                ++hour;
                                indoorSum = 0.0D;
                                outdoorSum = 0.0D;
                                rowsInHour = 1;
                                indoorCount = 0;
                                outdoorCount = 0;
                                if(!day.equals(date)) {
                                    continue;
                                }
                            }

                            try {
                                if(!columns[2].isEmpty()) {
                                    outdoorSum += Double.parseDouble(columns[2]);
                                    ++outdoorCount;
                                }
                            } catch (Exception e) {
                            }

                            try {
                                if(!columns[3].isEmpty()) {
                                    indoorSum += Double.parseDouble(columns[3]);
                                    ++indoorCount;
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    success = true;
                } catch (Exception e) {
                    ErrorLogger.getInstance().log(e);
                    success = false;
                }
                break;
            }
            // Each row of a thermostat's rowList is its own bucket, labeled with the row's first
            // column and never filtered by date. Runtime values are divided by 3600, and
            // temperatures come from every thermostat, not just the first.
            case " monthly ": {
                ArrayList states = new ArrayList();

                try {
                    JSONObject object = new JSONObject((String)reports.get(0));
                    JSONArray reportList = object.getJSONArray("reportList");
                    Integer.parseInt(object.getString("startDate").split("-")[1]);
                    // Monthly clears both temperature series first; barSets and xValueMap keep
                    // their earlier contents.
                    this.outdoorTempSeries.clear();
                    this.indoorTempSeries.clear();
                    // each row's values; a missing column counts as 0
                    long heat = 0L;
                    long pump = 0L;
                    long cool = 0L;
                    long stageTwo = 0L;
                    long fan = 0L;
                    double outdoor = 0.0D;
                    double indoor = 0.0D;

                    for(int thermostat = 0; thermostat < reportList.length(); ++thermostat) {
                        JSONObject report = reportList.getJSONObject(thermostat);
                        String name = this.lookupThermostatName(report.getString("thermostatIdentifier"));
                        ThermostatState state;
                        if(states.size() <= thermostat) {
                            state = new ThermostatState();
                            state.name = name;
                        } else {
                            state = (ThermostatState)states.get(thermostat);
                        }

                        if(state == null) {
                            state = new ThermostatState();
                        }

                        // x starts as in the other views. barSpacing is 2 for thermostats 0 and 1
                        // and 2 × thermostat from 2 on.
                        int x = Math.round((float)thermostat * 0.5F);
                        int barSpacing;
                        if(thermostat > 0) {
                            barSpacing = thermostat * 2;
                        } else {
                            barSpacing = 2;
                        }

                        JSONArray rows = report.getJSONArray("rowList");

                        for(int row = 0; row < rows.length(); ++row) {
                            // Values reset for each row, so a missing or empty column reads as 0.
                            heat = cool = pump = stageTwo = fan = 0L;
                            outdoor = indoor = 0.0D;
                            String rawRow = rows.getString(row);
                            String[] columns = rawRow.split(",");
                            // The label is stored at x before the bars below move x on.
                            this.xValueMap.put(x, columns[0]);

                            try {
                                if(columns.length > 4 && !columns[4].isEmpty()) {
                                    heat = (long)Integer.parseInt(columns[4]);
                                }

                                if(columns.length > 5 && !columns[5].isEmpty()) {
                                    cool = (long)Integer.parseInt(columns[5]);
                                }

                                if(columns.length > 6 && !columns[6].isEmpty()) {
                                    pump = (long)Integer.parseInt(columns[6]);
                                }

                                // As elsewhere, column 8 replaces column 7 for stage two when
                                // column 8 is non-empty and not "0".
                                if(columns.length > 7 && !columns[7].isEmpty() && !columns[7].equals("0")) {
                                    stageTwo = (long)Integer.parseInt(columns[7]);
                                }

                                if(columns.length > 8 && !columns[8].isEmpty() && !columns[8].equals("0")) {
                                    stageTwo = (long)Integer.parseInt(columns[8]);
                                }

                                if(columns.length > 9 && !columns[9].isEmpty() && !columns[9].equals("0")) {
                                    fan = (long)Integer.parseInt(columns[9]);
                                }

                                if(columns.length > 2 && !columns[2].isEmpty()) {
                                    outdoor = Double.parseDouble(columns[2]);
                                }

                                if(columns.length > 3 && !columns[3].isEmpty()) {
                                    indoor = Double.parseDouble(columns[3]);
                                }

                                // Temperatures are added before the bars. An exception later in
                                // the block keeps the points already added but loses the row's
                                // bars and its x advance.
                                if(outdoor != 0.0D) {
                                    double outdoorValue;
                                    if(EcobeeWrap.useCelsius) {
                                        outdoorValue = (double)Float.parseFloat(Thermostat2.toCelsius(String.valueOf(outdoor)).replaceAll(",", "."));
                                    } else {
                                        outdoorValue = outdoor;
                                    }

                                    if(outdoorValue > this.maxTemp) {
                                        this.maxTemp = outdoorValue;
                                    }

                                    if(outdoorValue < this.minTemp) {
                                        this.minTemp = outdoorValue;
                                    }

                                    this.outdoorTempSeries.add(new Entry((float)x, (float)outdoorValue));
                                }

                                double indoorValue;
                                if(EcobeeWrap.useCelsius) {
                                    indoorValue = (double)Float.parseFloat(Thermostat2.toCelsius(String.valueOf(indoor)).replaceAll(",", "."));
                                } else {
                                    indoorValue = indoor;
                                }

                                if(indoorValue > 0.0D) {
                                    if(indoorValue > this.maxTemp) {
                                        this.maxTemp = indoorValue;
                                    }

                                    if(indoorValue < this.minTemp && indoor > 0.0D) {
                                        this.minTemp = indoorValue;
                                    }

                                    this.indoorTempSeries.add(new Entry((float)x, (float)indoorValue));
                                }

                                if(heat > 0L) {
                                    double value = (double)heat / 3600.0D;
                                    if(value > this.maxBarValue) {
                                        this.maxBarValue = value;
                                    }

                                    // Each runtime bar is placed some multiple of barSpacing past
                                    // the current x, and addBarEntry returns that position plus
                                    // one, so later bars start from there. Example for thermostat
                                    // 0 at x = 0 with heat and cool: heat goes at 2 and x becomes
                                    // 3, then cool at 4 + 3 = 7 and x becomes 8, and the row ends
                                    // at x = 13.
                                    x = addBarEntry(state.heatEntries, x + barSpacing, (float)value);
                                }

                                if(cool > 0L) {
                                    double value = (double)cool / 3600.0D;
                                    if(value > this.maxBarValue) {
                                        this.maxBarValue = value;
                                    }

                                    x = addBarEntry(state.coolEntries, barSpacing * 2 + x, (float)value);
                                }

                                if(pump > 0L) {
                                    double value = (double)pump / 3600.0D;
                                    if(value > this.maxBarValue) {
                                        this.maxBarValue = value;
                                    }

                                    x = addBarEntry(state.pumpEntries, barSpacing * 3 + x, (float)value);
                                }

                                if(stageTwo > 0L) {
                                    double value = (double)stageTwo / 3600.0D;
                                    if(value > this.maxBarValue) {
                                        this.maxBarValue = value;
                                    }

                                    x = addBarEntry(state.stageTwoEntries, barSpacing * 4 + x, (float)value);
                                }

                                if(fan > 0L) {
                                    double value = (double)fan / 3600.0D;
                                    if(value > this.maxBarValue) {
                                        this.maxBarValue = value;
                                    }

                                    x = addBarEntry(state.fanEntries, barSpacing * 5 + x, (float)value);
                                }

                                // This total includes stage two but not fan. It only raises
                                // maxBarValue, since monthly adds no total bars.
                                long total = heat + cool + pump + stageTwo;
                                if(total > 0L) {
                                    double value = (double)total / 3600.0D;
                                    if(value > this.maxBarValue) {
                                        this.maxBarValue = value;
                                    }
                                }

                                // A state is listed after its first row that parses, so a
                                // thermostat whose rows all fail adds no sets.
                                if(state.isNew) {
                                    state.isNew = false;
                                    states.add(state);
                                }

                                x += 5;
                            } catch (Exception e) {
                                ErrorLogger logger = ErrorLogger.getInstance();
                                // Logs the error message together with the raw row text.
                                logger.log(new Throwable(e.getMessage() + "rawdata was: " + rawRow));
                            }
                        }
                    }

                    // Colors restart before the sets are built in thermostat order.
                    this.colorIndex = 0;
                    for(ThermostatState saved : (ArrayList<ThermostatState>)states) {
                        this.addBarSets(saved);
                    }

                    success = true;
                } catch (Exception e) {
                    ErrorLogger.getInstance().log(e);
                    success = false;
                }
                break;
            }
            default:
                success = false;
                break;
        }

        LineDataSet indoorSet = null;
        if(!success) {
            return null;
        }

        CombinedData data = new CombinedData();
        BarData barData;
        if(this.barSets.size() > 0) {
            barData = new BarData(this.barSets);
            // Bar width is in x units, set against the five-unit step between buckets.
            barData.setBarWidth(1.5F);
        } else {
            barData = new BarData();
        }

        data.setData(barData);
        data.setValueTextSize(12.0F);
        data.setDrawValues(true);
        LineDataSet outdoorSet;
        if(this.outdoorTempSeries.size() > 0) {
            // Sorted by x because points from several thermostats or rows can arrive out of order,
            // and the chart library expects line entries in ascending x.
            Collections.sort(this.outdoorTempSeries, new EntryXComparator());
            outdoorSet = new LineDataSet(this.outdoorTempSeries, "Outside");
            outdoorSet.setColor(EcobeeWrap.lineColors[0]);
            outdoorSet.setLineWidth(2.5F);
            outdoorSet.setCircleColor(Color.rgb(240, 238, 70));
            outdoorSet.setCircleRadius(5.0F);
            outdoorSet.setFillColor(Color.rgb(240, 238, 70));
            outdoorSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            outdoorSet.setDrawValues(true);
            outdoorSet.setValueTextSize(10.0F);
            outdoorSet.setValueTextColor(Color.rgb(240, 238, 70));
            // Both lines use the right axis, which renderChart scales separately from the bar
            // axis.
            outdoorSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        } else {
            outdoorSet = null;
        }

        if(this.indoorTempSeries.size() > 0) {
            Collections.sort(this.indoorTempSeries, new EntryXComparator());
            indoorSet = new LineDataSet(this.indoorTempSeries, "Inside");
            indoorSet.setColor(EcobeeWrap.lineColors[1]);
            indoorSet.setLineWidth(2.5F);
            indoorSet.setCircleColor(Color.rgb(240, 238, 70));
            indoorSet.setCircleRadius(5.0F);
            indoorSet.setFillColor(Color.rgb(240, 238, 70));
            indoorSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            indoorSet.setDrawValues(true);
            indoorSet.setValueTextSize(10.0F);
            indoorSet.setValueTextColor(Color.BLACK);
            indoorSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        }

        if(indoorSet != null) {
            indoorSet.setValueFormatter(new ValueLabelFormatter(1));
        }

        if(outdoorSet != null) {
            outdoorSet.setValueFormatter(new ValueLabelFormatter(1));
        }

        barData.setValueFormatter(new ValueLabelFormatter(0));
        // Indoor is added before outdoor. With no temperature points, the data holds bars only.
        ArrayList<ILineDataSet> lineSets = new ArrayList<>();
        if(indoorSet != null) {
            lineSets.add(indoorSet);
        }

        if(outdoorSet != null) {
            lineSets.add(outdoorSet);
        }

        if(lineSets.size() > 0) {
            data.setData(new LineData(lineSets));
        }

        data.setValueTextColor(Color.BLACK);
        return data;
    }

    /**
     * Returns the name of the first entry in location.sensors with a matching identifier, or
     * "Unknown" when the list is null or nothing matches. location itself must be set first.
     */
    public final String lookupThermostatName(String identifier) {
        if(this.location.sensors == null) {
            return "Unknown";
        }

        for(int i = 0; i < this.location.sensors.size(); ++i) {
            if(this.location.sensors.get(i).identifier.equals(identifier)) {
                return this.location.sensors.get(i).name;
            }
        }

        return "Unknown";
    }

    /**
     * Shows a snackbar and stops for a null location. Otherwise it stores a clone, the date and
     * the type, builds the data and sets up both charts. Nothing is cleared first, so a caller
     * that wants only this report calls reset() beforehand. A failed build, a result with no sets,
     * or a null combinedChart all end in the same failure snackbar.
     */
    public final void renderChart(String reportType, Date reportDate, List reports, Thermostat location) {
        Activity activity = this.activity;
        if(location == null) {
            // Without a location there are no thermostat names to look up, so no chart is attempted.
            EcobeeWrap.showSnackbar(activity.findViewById(R.id.reportSnackAnchor), "Failed to create chart!");
            return;
        }

        try {
            // If cloning throws, parsing goes on with whatever location held before.
            this.location = (Thermostat)location.clone();
        } catch (Exception e) {
            ErrorLogger.getInstance().log(e);
        }

        this.reportDate = reportDate;
        this.reportType = reportType;
        // reportDate is formatted as yyyy-MM-dd to match the first column of the report rows the
        // parsers compare against.
        CombinedData data = this.buildChartData(this.dateFormat.format(reportDate), reportType, reports);
        // An empty BarData with no lines counts zero sets, so it falls through to the failure
        // snackbar.
        if(data != null && data.getDataSetCount() >= 1) {
            CombinedChart chart = this.combinedChart;
            if(chart != null) {
                chart.setPinchZoom(true);
                chart.setTouchEnabled(true);
                chart.setDragEnabled(true);
                chart.getDescription().setEnabled(false);
                chart.setBackgroundColor(Color.WHITE);
                chart.setDrawGridBackground(false);
                chart.setDrawBarShadow(false);
                chart.setHighlightFullBarEnabled(false);
                chart.setHighlightPerTapEnabled(true);
                // Lines are drawn before bars, so the bars paint over them.
                chart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.BAR});
                Legend legend = chart.getLegend();
                legend.setWordWrapEnabled(true);
                legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                AxisBase axisRight = chart.getAxisRight();
                axisRight.setDrawGridLines(false);
                // The temperature axis gets 10 units of margin on each side, so lines spanning 60
                // to 75 give an axis from 50 to 85.
                axisRight.setAxisMinimum(data.getYMin(YAxis.AxisDependency.RIGHT) - 10.0F);
                axisRight.setAxisMaximum(data.getYMax(YAxis.AxisDependency.RIGHT) + 10.0F);
                AxisBase axisLeft = chart.getAxisLeft();
                axisLeft.setDrawGridLines(false);
                // Runtime bars start at 0 with 5 units of headroom. The sensor view instead fits
                // the axis to its averaged values, with 0.2 below and 1 above.
                axisLeft.setAxisMinimum(0.0F);
                if(reportType.equals(" sensor ")) {
                    axisLeft.setAxisMinimum(data.getYMin(YAxis.AxisDependency.LEFT) - 0.2F);
                    axisLeft.setAxisMaximum(data.getYMax(YAxis.AxisDependency.LEFT) + 1.0F);
                } else {
                    axisLeft.setAxisMaximum(data.getYMax(YAxis.AxisDependency.LEFT) + 5.0F);
                }

                XAxis xAxis = chart.getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
                // One unit of margin on the left and two on the right: data from x = 0 to 115
                // shows an axis from -1 to 117.
                xAxis.setAxisMinimum(data.getXMin() - 1.0F);
                xAxis.setAxisMaximum(data.getXMax() + 2.0F);
                xAxis.setValueFormatter(new ValueLabelFormatter(this.xValueMap));
                chart.setDrawValueAboveBar(true);
                chart.setHighlightPerDragEnabled(false);
                chart.setOnChartValueSelectedListener(new ChartValueSelectionListener(23));

                // A chart-library exception here shows the failure snackbar instead of crashing,
                // and the pie is still attempted afterwards.
                try {
                    chart.setData(data);
                    chart.invalidate();
                } catch (Exception e) {
                    ErrorLogger.getInstance().log(e);
                    if(activity != null) {
                        EcobeeWrap.showSnackbar(activity.findViewById(R.id.reportSnackAnchor), "Failed to create chart!");
                    }
                }

                PieChart pie = this.pieChart;
                if(pie != null) {
                    ArrayList<PieEntry> pieEntries = new ArrayList<>();
                    // Each bar set becomes one pie slice whose value is the sum of its bar heights
                    // and whose label is the set's label. A daily heat set with bars of 30 and 12
                    // gives a slice of 42.
                    ChartData barData = chart.getBarData();

                    try {
                        Iterator iterator = barData.getDataSets().iterator();

                        while(iterator.hasNext()) {
                            IDataSet set = (IBarDataSet)iterator.next();
                            float sum = 0.0F;

                            for(int i = 0; i < set.getEntryCount(); ++i) {
                                sum += ((BarEntry)set.getEntryForIndex(i)).getY();
                            }

                            pieEntries.add(new PieEntry(sum, set.getLabel()));
                        }
                    } catch (Exception e) {
                        ErrorLogger.getInstance().log(e);
                    }

                    PieDataSet pieSet = new PieDataSet(pieEntries, "");
                    pieSet.setColors(EcobeeWrap.thermColors);
                    PieData pieData = new PieData(pieSet);
                    pieData.setValueTextSize(14.0F);
                    pieData.setDrawValues(true);
                    pieData.setValueTextColor(Color.WHITE);
                    pieData.setValueFormatter(new ValueLabelFormatter(1));
                    pie.setOnChartValueSelectedListener(new ChartValueSelectionListener(23));
                    pie.setTouchEnabled(true);
                    pie.getDescription().setEnabled(false);
                    pie.setBackgroundColor(Color.WHITE);
                    pie.setHighlightPerTapEnabled(true);
                    Legend pieLegend = pie.getLegend();
                    pieLegend.setWordWrapEnabled(true);
                    pieLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
                    pieLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
                    pieLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
                    // The center text shows the mean of each line series' points. An empty series
                    // gives 0/0, which is NaN in float arithmetic.
                    float indoorTotal = 0.0F;

                    for(Entry entry : (ArrayList<Entry>)this.indoorTempSeries) {
                        indoorTotal += entry.getY();
                    }

                    float indoorAverage = indoorTotal / (float)this.indoorTempSeries.size();
                    float outdoorTotal = 0.0F;

                    for(Entry entry : (ArrayList<Entry>)this.outdoorTempSeries) {
                        outdoorTotal += entry.getY();
                    }

                    float outdoorAverage = outdoorTotal / (float)this.outdoorTempSeries.size();
                    // "##.#" prints at most one decimal, and with the default half-even rounding
                    // 71.25 shows as 71.2.
                    NumberFormat format = new DecimalFormat("##.#");
                    // The sensor type labels these averages as humidity; the other types label
                    // them as temperature.
                    if(!this.reportType.equals(" sensor ")) {
                        pie.setCenterText("Avg. inside temp: " + format.format(indoorAverage) + "\nAvg. outside temp: " + format.format(outdoorAverage));
                    } else {
                        pie.setCenterText("Avg. inside humidity: " + format.format(indoorAverage) + "\nAvg. outside humidity: " + format.format(outdoorAverage));
                    }

                    try {
                        pie.setData(pieData);
                        pie.invalidate();
                    } catch (Exception e) {
                        ErrorLogger.getInstance().log(e);
                        EcobeeWrap.showSnackbar(activity.findViewById(R.id.reportSnackAnchor), "Failed to create chart!");
                    }
                }

                // Returning here skips the final failure snackbar, even when a setData call above
                // failed and showed its own.
                return;
            }
        }

        if(activity != null) {
            EcobeeWrap.showSnackbar(activity.findViewById(R.id.reportSnackAnchor), "Failed to create chart!");
        }
    }

    /**
     * Turns one state's lists into bar sets in a fixed order: cool, heat, fan, stage two, pump,
     * each labeled with the state name and a suffix. A list counts only if some entry is above
     * zero. Every counted list is also recorded in reportData; fan is plotted only when
     * EcobeeWrap.includeFanRuntime is set, and total is recorded but never plotted. Each plotted
     * set takes the next color, so this order decides the colors.
     */
    public final void addBarSets(ThermostatState state) {
        ArrayList cool = state.coolEntries;
        boolean hasCool = false;
        if(cool.size() > 0) {
            for(BarEntry entry : (ArrayList<BarEntry>)cool) {
                if(entry != null && entry.getY() > 0.0F) {
                    hasCool = true;
                }
            }
        }

        if(hasCool) {
            BaseDataSet<BarEntry> set = new BarDataSet(cool, StringJoiner.join(new StringBuilder(), state.name, " cool"));
            int[] colors = EcobeeWrap.thermColors;
            set.setColor(colors[this.colorIndex++ % colors.length]);
            this.barSets.add(set);
            this.reportData.addRuntimeData("cool", cool, set.getLabel());
        }

        ArrayList heat = state.heatEntries;
        boolean hasHeat = false;
        if(heat.size() > 0) {
            for(BarEntry entry : (ArrayList<BarEntry>)heat) {
                if(entry != null && entry.getY() > 0.0F) {
                    hasHeat = true;
                }
            }
        }

        if(hasHeat) {
            BaseDataSet<BarEntry> set = new BarDataSet(heat, StringJoiner.join(new StringBuilder(), state.name, " heat"));
            int[] colors = EcobeeWrap.thermColors;
            set.setColor(colors[this.colorIndex++ % colors.length]);
            this.barSets.add(set);
            this.reportData.addRuntimeData("heat", heat, set.getLabel());
        }

        ArrayList fan = state.fanEntries;
        boolean hasFan = false;
        if(fan.size() > 0) {
            for(BarEntry entry : (ArrayList<BarEntry>)fan) {
                if(entry != null && entry.getY() > 0.0F) {
                    hasFan = true;
                }
            }
        }

        if(hasFan) {
            BaseDataSet<BarEntry> set = new BarDataSet(fan, StringJoiner.join(new StringBuilder(), state.name, " fan"));
            // Fan runtime is recorded before the include check, so saved reports hold it even when
            // the chart hides it. A hidden fan set takes no color.
            this.reportData.addRuntimeData("fan", fan, set.getLabel());
            if(EcobeeWrap.includeFanRuntime) {
                int[] colors = EcobeeWrap.thermColors;
                set.setColor(colors[this.colorIndex++ % colors.length]);
                this.barSets.add(set);
            }
        }

        ArrayList stageTwo = state.stageTwoEntries;
        boolean hasStageTwo = false;
        if(stageTwo.size() > 0) {
            for(BarEntry entry : (ArrayList<BarEntry>)stageTwo) {
                if(entry != null && entry.getY() > 0.0F) {
                    hasStageTwo = true;
                }
            }
        }

        if(hasStageTwo) {
            BaseDataSet<BarEntry> set = new BarDataSet(stageTwo, StringJoiner.join(new StringBuilder(), state.name, " 2nd stage"));
            int[] colors = EcobeeWrap.thermColors;
            set.setColor(colors[this.colorIndex++ % colors.length]);
            this.barSets.add(set);
            this.reportData.addRuntimeData("stageTwo", stageTwo, set.getLabel());
        }

        ArrayList pump = state.pumpEntries;
        boolean hasPump = false;
        if(pump.size() > 0) {
            for(BarEntry entry : (ArrayList<BarEntry>)pump) {
                if(entry != null && entry.getY() > 0.0F) {
                    hasPump = true;
                }
            }
        }

        if(hasPump) {
            BaseDataSet<BarEntry> set = new BarDataSet(pump, StringJoiner.join(new StringBuilder(), state.name, " pump"));
            int[] colors = EcobeeWrap.thermColors;
            set.setColor(colors[this.colorIndex++ % colors.length]);
            this.barSets.add(set);
            this.reportData.addRuntimeData("pump", pump, set.getLabel());
        }

        ArrayList total = state.totalEntries;
        boolean hasTotal = false;
        if(total.size() > 0) {
            for(BarEntry entry : (ArrayList<BarEntry>)total) {
                if(entry != null && entry.getY() > 0.0F) {
                    hasTotal = true;
                }
            }
        }

        if(hasTotal) {
            // Totals are recorded under the state name with " total", with no bar set and no color
            // taken.
            this.reportData.addRuntimeData("total", total, StringJoiner.join(new StringBuilder(), state.name, " total"));
        }
    }

    /**
     * Requires reportDate and location to be set, as renderChart does. After reset() both are
     * null.
     */
    public final void saveReport(Activity activity) {
        this.reportData.setCreatedOn(new Date());
        this.reportData.setIndoorTempSeries(this.indoorTempSeries);
        this.reportData.setOutdoorTempSeries(this.outdoorTempSeries);
        this.reportData.updatexValueMapData(this.xValueMap);
        this.reportData.setReportDate(this.reportDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.reportDate);
        // Calendar.MONTH counts from 0, so March is stored as 2; day and year are stored as read.
        this.reportData.setReportMonth(calendar.get(Calendar.MONTH));
        this.reportData.setReportDay(calendar.get(Calendar.DAY_OF_MONTH));
        this.reportData.setReportYear(calendar.get(Calendar.YEAR));
        // The location's name serves as the location id.
        this.reportData.setLocId(this.location.name);
        this.reportData.setReportType(this.reportType);
        // The key ends with the yyyy-MM-dd report date, appended to what ReportKeyBuilder builds
        // from the location mode and the padded type string.
        String key = ReportKeyBuilder.build(this.location.mode + this.reportType).append(this.dateFormat.format(this.reportDate)).toString();
        this.reportData.saveReportToFB(activity, key);
    }
}
