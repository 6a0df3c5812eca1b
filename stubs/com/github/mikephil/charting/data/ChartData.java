// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served here): keeps what the app sets
// for drawing and draws it plainly.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartData<T extends IDataSet<? extends Entry>> {
    protected List<T> dataSets;

    public ChartData() {
        dataSets = new ArrayList<>();
    }

    @SafeVarargs
    public ChartData(T... sets) {
        dataSets = new ArrayList<>(Arrays.asList(sets));
    }

    public ChartData(List<T> sets) {
        dataSets = sets == null ? new ArrayList<T>() : sets;
    }

    public List<T> getDataSets() { return dataSets; }

    public int getDataSetCount() { return getDataSets().size(); }

    public T getDataSetByIndex(int index) {
        List<T> sets = getDataSets();
        return index < 0 || index >= sets.size() ? null : sets.get(index);
    }

    public String[] getDataSetLabels() {
        List<T> sets = getDataSets();
        String[] labels = new String[sets.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = sets.get(i).getLabel();
        return labels;
    }

    /**
     * Worked out from the current entries on every call; MPAndroidChart caches these ranges and
     * refreshes them only when notifyDataChanged runs.
     */
    public float getXMin() {
        float m = Float.MAX_VALUE;
        for (T set : getDataSets()) if (set.getEntryCount() > 0) m = Math.min(m, set.getXMin());
        return m == Float.MAX_VALUE ? 0f : m;
    }

    public float getXMax() {
        float m = -Float.MAX_VALUE;
        for (T set : getDataSets()) if (set.getEntryCount() > 0) m = Math.max(m, set.getXMax());
        return m == -Float.MAX_VALUE ? 0f : m;
    }

    /** Over the sets on the given axis; with none there, over the sets of the other axis. */
    public float getYMin(YAxis.AxisDependency axis) {
        float m = yMin(axis);
        if (m == Float.MAX_VALUE) m = yMin(axis == YAxis.AxisDependency.LEFT ? YAxis.AxisDependency.RIGHT : YAxis.AxisDependency.LEFT);
        return m == Float.MAX_VALUE ? 0f : m;
    }

    public float getYMax(YAxis.AxisDependency axis) {
        float m = yMax(axis);
        if (m == -Float.MAX_VALUE) m = yMax(axis == YAxis.AxisDependency.LEFT ? YAxis.AxisDependency.RIGHT : YAxis.AxisDependency.LEFT);
        return m == -Float.MAX_VALUE ? 0f : m;
    }

    private float yMin(YAxis.AxisDependency axis) {
        float m = Float.MAX_VALUE;
        for (T set : getDataSets())
            if (set.getAxisDependency() == axis && set.getEntryCount() > 0) m = Math.min(m, set.getYMin());
        return m;
    }

    private float yMax(YAxis.AxisDependency axis) {
        float m = -Float.MAX_VALUE;
        for (T set : getDataSets())
            if (set.getAxisDependency() == axis && set.getEntryCount() > 0) m = Math.max(m, set.getYMax());
        return m;
    }

    public void setDrawValues(boolean enabled) {
        for (T set : getDataSets()) set.setDrawValues(enabled);
    }

    public void setValueTextColor(int color) {
        for (T set : getDataSets()) set.setValueTextColor(color);
    }

    public void setValueTextSize(float size) {
        for (T set : getDataSets()) set.setValueTextSize(size);
    }

    /**
     * A null formatter is passed on to every set here, whereas MPAndroidChart ignores null.
     */
    public void setValueFormatter(ValueFormatter formatter) {
        for (T set : getDataSets()) set.setValueFormatter(formatter);
    }
}
