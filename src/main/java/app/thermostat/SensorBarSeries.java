/*
 * Mutable holder that pairs a label, a temperature and two integers, column and readings, with a
 * list of chart BarEntry items.
 */
package app.thermostat;

import java.util.ArrayList;

/**
 * Plain mutable holder. The items list starts empty and is never replaced.
 */
public final class SensorBarSeries {
    public String label;
    public double temperature;
    public final ArrayList<com.github.mikephil.charting.data.BarEntry> items = new ArrayList<>();
    public int column;
    public int readings;
}
