// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served here): keeps what the app sets
// for drawing and draws it plainly.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Only part of MPAndroidChart's IDataSet; the real one also has getEntryForXValue and
 * getEntryIndex.
 */
public interface IDataSet<T extends Entry> {
    String getLabel();
    int getEntryCount();
    T getEntryForIndex(int index);
    float getXMin();
    float getXMax();
    float getYMin();
    float getYMax();
    void setVisible(boolean visible);
    boolean isVisible();
    void setDrawValues(boolean enabled);
    boolean isDrawValuesEnabled();
    int getColor();
    int getColor(int index);
    void setValueTextColor(int color);
    int getValueTextColor();
    void setValueTextSize(float size);
    float getValueTextSize();
    void setValueFormatter(ValueFormatter formatter);
    ValueFormatter getValueFormatter();
    YAxis.AxisDependency getAxisDependency();
}
