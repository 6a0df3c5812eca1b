// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served here): keeps what the app sets
// for drawing and draws it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** Base chart view: holds the data and the settings; subclasses draw in onDraw. */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T data;
    /**
     * Kept for getDescription but never drawn by this stub, whereas MPAndroidChart draws the
     * description text in a corner of the chart when it is enabled.
     */
    protected final Description description = new Description();
    protected final Legend legend = new Legend();
    protected final XAxis xAxis = new XAxis();
    protected String noDataText = "No chart data available.";
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public void clear() {
        data = null;
        invalidate();
    }

    /**
     * Only asks for a redraw, whereas MPAndroidChart also recalculates the data ranges and chart
     * offsets here.
     */
    public void notifyDataSetChanged() { invalidate(); }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public XAxis getXAxis() { return xAxis; }

    /**
     * Ignored by this stub, which has no touch handling at all; in MPAndroidChart this switches
     * all touch interaction on or off.
     */
    public void setTouchEnabled(boolean enabled) { }

    /**
     * Ignored here; MPAndroidChart uses it to decide whether a tap highlights the touched value.
     */
    public void setHighlightPerTapEnabled(boolean enabled) { }

    /**
     * The listener is dropped, so onValueSelected and onNothingSelected are never called, unlike
     * MPAndroidChart, which calls them when a value is highlighted or the highlight is cleared.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) { }

    protected float dp(float v) { return v * density; }

    protected void drawNoData(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFF7BB3F);
        paint.setTextSize(dp(12));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    protected static String format(ValueFormatter formatter, float value) {
        if (formatter != null) {
            try {
                return formatter.getFormattedValue(value);
            } catch (RuntimeException e) {
                // fall back to a plain number
            }
        }
        return new DecimalFormat("#.#").format(value);
    }

    /** Draws colour squares with labels, wrapping, upwards from the given bottom; returns the height used. */
    protected float drawLegend(Canvas canvas, List<String> labels, List<Integer> colors, float bottom) {
        if (!legend.isEnabled() || labels.isEmpty()) return 0f;
        paint.setTextSize(dp(legend.getTextSize()));
        paint.setTextAlign(Paint.Align.LEFT);
        float box = dp(8), gap = dp(6), lineHeight = dp(legend.getTextSize() + 6), maxWidth = getWidth() - dp(16);
        List<List<Integer>> rows = new ArrayList<>();
        List<Float> rowWidths = new ArrayList<>();
        List<Integer> row = new ArrayList<>();
        float width = 0f;
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            float w = box + gap / 2 + paint.measureText(label) + gap * 2;
            if (!row.isEmpty() && width + w > maxWidth) {
                rows.add(row);
                rowWidths.add(width);
                row = new ArrayList<>();
                width = 0f;
            }
            row.add(i);
            width += w;
        }
        rows.add(row);
        rowWidths.add(width);
        float top = bottom - rows.size() * lineHeight;
        for (int r = 0; r < rows.size(); r++) {
            float x;
            if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.CENTER) x = (getWidth() - rowWidths.get(r)) / 2f;
            else if (legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT) x = getWidth() - dp(8) - rowWidths.get(r);
            else x = dp(8);
            float baseline = top + (r + 1) * lineHeight - dp(4);
            for (int i : rows.get(r)) {
                String label = labels.get(i) == null ? "" : labels.get(i);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(colors.get(i));
                canvas.drawRect(x, baseline - box, x + box, baseline, paint);
                x += box + gap / 2;
                paint.setColor(legend.getTextColor());
                canvas.drawText(label, x, baseline, paint);
                x += paint.measureText(label) + gap * 2;
            }
        }
        return rows.size() * lineHeight;
    }
}
