// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, not served here): keeps what the app sets
// for drawing and draws it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.ArrayList;
import java.util.List;

/** One slice per entry, sized by its share of the sum, with the centre text inside. */
public class PieChart extends Chart<PieData> {
    private CharSequence centerText = "";

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence text) {
        this.centerText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        IPieDataSet set = data == null ? null : data.getDataSetByIndex(0);
        if (set == null || set.getEntryCount() == 0) {
            drawNoData(canvas);
            return;
        }
        // Labels go only to the legend; MPAndroidChart draws entry labels on the slices by
        // default, which this stub never does.
        List<String> labels = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();
        float sum = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            labels.add(e.getLabel());
            colors.add(set.getColor(i));
            sum += Math.abs(e.getValue());
        }
        float legendHeight = drawLegend(canvas, labels, colors, getHeight() - dp(2));
        float size = Math.min(getWidth() - dp(16), getHeight() - legendHeight - dp(16));
        if (size <= 0) return;
        float cx = getWidth() / 2f, cy = dp(8) + size / 2f, radius = size / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = 270f;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount() && sum > 0f; i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / sum * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            if (set.isDrawValuesEnabled() && sweep > 0f) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float r = radius * 0.75f;
                String text = format(set.getValueFormatter(), e.getValue());
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text == null ? "" : text, cx + (float) Math.cos(mid) * r, cy + (float) Math.sin(mid) * r, paint);
                paint.setTextAlign(Paint.Align.LEFT);
            }
            angle += sweep;
        }
        // The hole is always white at half the radius here; in MPAndroidChart its colour and size
        // can be set, and a translucent ring around it is drawn by default, which this stub omits.
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(cx, cy, radius * 0.5f, paint);
        if (centerText.length() > 0) {
            paint.setColor(0xFF000000);
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            String[] lines = centerText.toString().split("\n");
            float lineHeight = dp(14);
            float y = cy - (lines.length - 1) * lineHeight / 2f + dp(4);
            for (String line : lines) {
                canvas.drawText(line, cx, y, paint);
                y += lineHeight;
            }
            paint.setTextAlign(Paint.Align.LEFT);
        }
    }
}
