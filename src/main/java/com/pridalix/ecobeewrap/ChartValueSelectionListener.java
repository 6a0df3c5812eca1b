/*
 * Ignores chart taps: both callbacks are empty whatever the kind, and neither reads kind, so
 * installing it only swaps in a listener that does nothing.
 */
package com.pridalix.ecobeewrap;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * No-op listener. Kind 23 is set on the report charts (a tapped value does nothing); kind 24 is the
 * month picker's second listener.
 */
public final class ChartValueSelectionListener implements OnChartValueSelectedListener {
    public final int kind;

    public ChartValueSelectionListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }
}
