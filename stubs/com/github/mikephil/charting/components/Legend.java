// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served here): keeps what the app sets
// for drawing and draws it plainly.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendVerticalAlignment { BOTTOM }

    public enum LegendOrientation { HORIZONTAL }

    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;

    /**
     * Does nothing here, and neither do the vertical-alignment and orientation setters below;
     * MPAndroidChart applies all three when laying out the legend.
     */
    public void setWordWrapEnabled(boolean enabled) { }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) { this.horizontalAlignment = value; }

    public LegendHorizontalAlignment getHorizontalAlignment() { return horizontalAlignment; }

    public void setVerticalAlignment(LegendVerticalAlignment value) { }

    public void setOrientation(LegendOrientation value) { }
}
