// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served here): keeps what the app sets
// for drawing and draws it plainly.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = 0xFF000000;
    /**
     * Kept as a plain 10 here; MPAndroidChart converts its default text size from dp to pixels.
     */
    protected float textSize = 10f;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }

    public int getTextColor() { return textColor; }

    public float getTextSize() { return textSize; }
}
