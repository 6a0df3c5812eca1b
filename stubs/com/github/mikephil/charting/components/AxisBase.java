// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served here): keeps what the app sets
// for drawing and draws it plainly.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected float axisMinimum;
    protected float axisMaximum;
    protected boolean customMinimum;
    protected boolean customMaximum;
    protected boolean drawGridLines = true;
    protected boolean centerAxisLabels;
    protected ValueFormatter valueFormatter;

    public void setAxisMinimum(float min) {
        this.customMinimum = true;
        this.axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        this.customMaximum = true;
        this.axisMaximum = max;
    }

    public boolean isAxisMinCustom() { return customMinimum; }

    public boolean isAxisMaxCustom() { return customMaximum; }

    public float getAxisMinimum() { return axisMinimum; }

    public float getAxisMaximum() { return axisMaximum; }

    public void setDrawGridLines(boolean enabled) { this.drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setCenterAxisLabels(boolean enabled) { this.centerAxisLabels = enabled; }

    public boolean isCenterAxisLabelsEnabled() { return centerAxisLabels; }

    public void setValueFormatter(ValueFormatter formatter) { this.valueFormatter = formatter; }

    /**
     * Gives null until a formatter is set, unlike MPAndroidChart, which falls back to a default
     * axis formatter.
     */
    public ValueFormatter getValueFormatter() { return valueFormatter; }
}
