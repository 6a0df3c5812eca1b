// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served here): keeps what the app sets
// for drawing and draws it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/** Bars and lines over one x axis, with a left and a right y axis. */
public class CombinedChart extends Chart<CombinedData> {
    /**
     * BUBBLE, CANDLE and SCATTER are accepted, but onDraw here draws only bar and line data, which
     * is all that CombinedData in this stub can hold.
     */
    public enum DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};
    private boolean drawValueAboveBar = true;

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedData getCombinedData() { return data; }

    public BarData getBarData() { return data == null ? null : data.getBarData(); }

    public LineData getLineData() { return data == null ? null : data.getLineData(); }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) this.drawOrder = order;
    }

    /**
     * Empty in this stub, like the five setters after it, so pinch zoom, dragging, grid
     * background, bar shadows and highlighting have no effect, while MPAndroidChart applies each
     * of them.
     */
    public void setPinchZoom(boolean enabled) { }

    public void setDragEnabled(boolean enabled) { }

    public void setDrawGridBackground(boolean enabled) { }

    public void setDrawBarShadow(boolean enabled) { }

    public void setHighlightFullBarEnabled(boolean enabled) { }

    public void setHighlightPerDragEnabled(boolean enabled) { }

    public void setDrawValueAboveBar(boolean enabled) { this.drawValueAboveBar = enabled; }

    private boolean isEmpty() { return data == null || data.getDataSetCount() == 0; }

    // plot area and ranges of the current draw
    private float left, top, right, bottom, xMin, xMax;
    private final float[] yMin = new float[2], yMax = new float[2];

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            drawNoData(canvas);
            return;
        }
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            labels.add(set.getLabel());
            colors.add(set.getColor());
        }
        float legendHeight = drawLegend(canvas, labels, colors, getHeight() - dp(2));
        float labelSize = dp(9);
        paint.setTextSize(labelSize);
        left = getPaddingLeft() + (axisLeft.isEnabled() ? dp(34) : dp(8));
        right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? dp(34) : dp(8));
        top = getPaddingTop() + dp(8) + (xAxis.isEnabled() && xAxis.getPosition() != XAxis.XAxisPosition.BOTTOM ? labelSize + dp(4) : 0);
        bottom = getHeight() - getPaddingBottom() - legendHeight - dp(6) - (xAxis.isEnabled() && xAxis.getPosition() != XAxis.XAxisPosition.TOP ? labelSize + dp(4) : 0);
        if (right <= left || bottom <= top) return;

        BarData barData = data.getBarData();
        float barWidth = barData == null ? 0.85f : barData.getBarWidth();
        xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : data.getXMin() - barWidth / 2f;
        xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : data.getXMax() + barWidth / 2f;
        if (xMax <= xMin) xMax = xMin + 1f;
        range(0, axisLeft, YAxis.AxisDependency.LEFT);
        range(1, axisRight, YAxis.AxisDependency.RIGHT);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(0xFF888888);
        canvas.drawLine(left, bottom, right, bottom, paint);
        if (axisLeft.isEnabled()) canvas.drawLine(left, top, left, bottom, paint);
        if (axisRight.isEnabled()) canvas.drawLine(right, top, right, bottom, paint);
        drawYLabels(canvas, axisLeft, 0, true);
        drawYLabels(canvas, axisRight, 1, false);
        drawXLabels(canvas, labelSize);

        canvas.save();
        canvas.clipRect(left, top - dp(12), right, bottom);
        for (DrawOrder order : drawOrder) {
            if (order == DrawOrder.BAR && barData != null) {
                for (IBarDataSet set : barData.getDataSets()) if (set.isVisible()) drawBars(canvas, set, barWidth);
            } else if (order == DrawOrder.LINE && data.getLineData() != null) {
                for (ILineDataSet set : data.getLineData().getDataSets()) if (set.isVisible()) drawLine(canvas, set);
            }
        }
        canvas.restore();
    }

    private void range(int i, YAxis axis, YAxis.AxisDependency dependency) {
        float lo = data.getYMin(dependency), hi = data.getYMax(dependency);
        if (!axis.isAxisMinCustom() && !axis.isAxisMaxCustom()) {
            float span = Math.abs(hi - lo);
            if (lo > 0 && hasBars(dependency)) lo = 0;
            hi += span * 0.1f;
        }
        yMin[i] = axis.isAxisMinCustom() ? axis.getAxisMinimum() : lo;
        yMax[i] = axis.isAxisMaxCustom() ? axis.getAxisMaximum() : hi;
        if (yMax[i] <= yMin[i]) yMax[i] = yMin[i] + 1f;
    }

    private boolean hasBars(YAxis.AxisDependency dependency) {
        if (data.getBarData() == null) return false;
        for (IBarDataSet set : data.getBarData().getDataSets()) if (set.getAxisDependency() == dependency) return true;
        return false;
    }

    private float px(float x) { return left + (x - xMin) / (xMax - xMin) * (right - left); }

    private float py(float y, int axis) { return bottom - (y - yMin[axis]) / (yMax[axis] - yMin[axis]) * (bottom - top); }

    private static int axisIndex(IDataSet<?> set) { return set.getAxisDependency() == YAxis.AxisDependency.RIGHT ? 1 : 0; }

    private void drawBars(Canvas canvas, IBarDataSet set, float barWidth) {
        int axis = axisIndex(set);
        float base = py(Math.max(yMin[axis], Math.min(0f, yMax[axis])), axis);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x0 = px(e.getX() - barWidth / 2f), x1 = px(e.getX() + barWidth / 2f), y = py(e.getY(), axis);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawRect(x0, Math.min(y, base), x1, Math.max(y, base), paint);
            if (set.isDrawValuesEnabled()) drawValue(canvas, set, e.getY(), (x0 + x1) / 2f, drawValueAboveBar ? Math.min(y, base) - dp(2) : Math.min(y, base) + dp(10));
        }
    }

    private void drawLine(Canvas canvas, ILineDataSet set) {
        int axis = axisIndex(set);
        LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
        Path path = new Path();
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (i == 0) path.moveTo(px(e.getX()), py(e.getY(), axis));
            else path.lineTo(px(e.getX()), py(e.getY(), axis));
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(line == null ? 1f : line.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            float x = px(e.getX()), y = py(e.getY(), axis);
            paint.setColor(line == null ? set.getColor() : line.getCircleColor());
            canvas.drawCircle(x, y, dp(line == null ? 4f : line.getCircleRadius()) / 2f, paint);
            if (set.isDrawValuesEnabled()) drawValue(canvas, set, e.getY(), x, y - dp(4));
        }
    }

    private void drawValue(Canvas canvas, IDataSet<?> set, float value, float x, float y) {
        String text = format(set.getValueFormatter(), value);
        if (text == null || text.isEmpty()) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, paint);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawYLabels(Canvas canvas, YAxis axis, int i, boolean onLeft) {
        if (!axis.isEnabled()) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(axis.getTextColor());
        paint.setTextSize(dp(axis.getTextSize() - 1));
        paint.setTextAlign(onLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
        // Labels go at six evenly spaced values of the raw range, whereas MPAndroidChart's axis
        // renderer rounds the step to a readable interval.
        int steps = 5;
        for (int s = 0; s <= steps; s++) {
            float v = yMin[i] + (yMax[i] - yMin[i]) * s / steps;
            String text = axisLabel(axis, v);
            canvas.drawText(text, onLeft ? left - dp(3) : right + dp(3), py(v, i) + dp(3), paint);
            if (axis.isDrawGridLinesEnabled() && s > 0) {
                paint.setColor(0xFFDDDDDD);
                canvas.drawLine(left, py(v, i), right, py(v, i), paint);
                paint.setColor(axis.getTextColor());
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawXLabels(Canvas canvas, float labelSize) {
        if (!xAxis.isEnabled()) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(xAxis.getTextColor());
        paint.setTextSize(labelSize);
        paint.setTextAlign(Paint.Align.CENTER);
        int first = (int) Math.ceil(xMin), last = (int) Math.floor(xMax);
        int count = Math.max(1, last - first + 1);
        float slot = Math.max(1f, paint.measureText("00/00/00") + dp(4));
        int step = Math.max(1, (int) Math.ceil(count * slot / (right - left)));
        float offset = xAxis.isCenterAxisLabelsEnabled() ? 0.5f : 0f;
        for (int x = first; x <= last; x += step) {
            String text = axisLabel(xAxis, x);
            if (text == null || text.isEmpty()) continue;
            float cx = px(x + offset);
            if (xAxis.getPosition() != XAxis.XAxisPosition.TOP) canvas.drawText(text, cx, bottom + labelSize + dp(2), paint);
            if (xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED)
                canvas.drawText(text, cx, top - dp(4), paint);
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }

    private static String axisLabel(AxisBase axis, float value) {
        ValueFormatter formatter = axis.getValueFormatter();
        if (formatter != null) {
            try {
                return formatter.getAxisLabel(value, axis);
            } catch (RuntimeException e) {
                return "";
            }
        }
        return format(null, value);
    }
}
