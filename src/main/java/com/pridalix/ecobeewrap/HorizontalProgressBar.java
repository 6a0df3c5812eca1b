/*
 * A ProgressBar that draws itself as a rounded horizontal bar: a filled part up to the progress, a
 * track for the rest, an optional round thumb at the progress point and optional "N%" text centred
 * on it. The constructor reads colors, sizes and flags from the styled attributes in
 * ThemeAttrs.attrIds and derives the padding from the bar height. onMeasure computes barWidth,
 * which onDraw uses to place every shape, so drawing depends on a measure pass having run first.
 */
package com.pridalix.ecobeewrap;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import app.thermostat.ThemeAttrs;

public class HorizontalProgressBar extends ProgressBar {
  public int thumbColor = -12627531;
  public final boolean showThumb;
  public final Paint paint;
  public boolean showText;
  public int fillColor;
  public int trackColor;
  public int barWidth;
  public int barHeight;
  public int minHeight;
  public int progressColor;
  public int textSize;

  /**
   * Converts dp to pixels for the current density, truncating; at density 2.0, 2 dp gives 4 px.
   */
  public final int dpToPx(int n) {
    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, n, getResources().getDisplayMetrics());
  }

  public HorizontalProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    progressColor = -261935;
    textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
    barHeight = dpToPx(2);
    fillColor = -261935;
    minHeight = dpToPx(2);
    trackColor = -2894118;
    showText = true;
    showThumb = true;
    paint = new Paint();
    // Indices refer to positions in ThemeAttrs.attrIds. fillColor defaults to the progress color
    // read just before it.
    TypedArray array = getContext().obtainStyledAttributes(attrs, ThemeAttrs.attrIds);
    progressColor = array.getColor(3, progressColor);
    textSize = (int)array.getDimension(4, textSize);
    thumbColor = array.getColor(0, -12627531);
    fillColor = array.getColor(2, progressColor);
    trackColor = array.getColor(7, trackColor);
    barHeight = (int)array.getDimension(1, barHeight);
    minHeight = (int)array.getDimension(6, minHeight);
    // Any nonzero value at index 5 hides the percentage text.
    if (array.getInt(5, 0) != 0)
      showText = false;
    // Must come after the last read from the array.
    array.recycle();
    int i = dpToPx(1);
    // Side padding is 80% of the bar height, and top and bottom padding are 30% plus 1 dp. For a
    // 10 px bar at density 2, that gives 8 px at the sides and 5 px at the top and bottom.
    int j = (int)(barHeight * 0.8D);
    setPadding(j, (int)(barHeight * 0.3D + i), j, (int)(barHeight * 0.3D + dpToPx(1)));
    paint.setTextSize(textSize);
    paint.setColor(progressColor);
    paint.setAntiAlias(true);
  }

  @Override
  public final synchronized void onDraw(Canvas canvas) {
    canvas.save();
    // Moves the origin to the left padding and the vertical centre, so y = 0 is the bar's midline.
    canvas.translate(getPaddingLeft(), getHeight() / 2);
    float f1 = getProgress() * 1.0F / getMax();
    // With progress 40, max 100 and barWidth 500, the fill ends at x = 200.
    int i = (int)(barWidth * f1);
    String str = getProgress() + "%";
    float f2 = paint.measureText(str);
    // Negated when drawing, half of ascent plus descent centres the text vertically on the
    // midline.
    float f3 = (paint.descent() + paint.ascent()) / 2.0F;
    // Half the bar height plus the vertical padding; it is the thumb radius and also shortens the
    // right end of the track. For example, (10 + 5 + 5) / 2 = 10.
    int j = barHeight + getPaddingBottom() + getPaddingTop();
    j /= 2;
    if (i > -1) {
      paint.setColor(fillColor);
      // The fill is drawn first; the track, thumb and text are drawn over it in that order.
      canvas.drawRoundRect(new RectF(0.0F, -getPaddingTop() - getPaddingBottom(), i, barHeight - getPaddingBottom()), 25.0F, 25.0F, paint);
    }
    paint.setColor(trackColor);
    canvas.drawRoundRect(new RectF(i, -getPaddingTop() - getPaddingBottom(), barWidth + getPaddingRight() - j, barHeight - getPaddingBottom()), 25.0F, 25.0F, paint);
    if (showThumb) {
      paint.setColor(thumbColor);
      canvas.drawCircle(i, 0.0F, j, paint);
    }
    if (showText) {
      paint.setColor(progressColor);
      // The text is centred horizontally on the progress point.
      canvas.drawText(str, i - f2 / 2.0F, -f3, paint);
    }
    canvas.restore();
  }

  @Override
  public final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = View.MeasureSpec.getSize(widthMeasureSpec);
    int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
    int height = View.MeasureSpec.getSize(heightMeasureSpec);
    if (heightMode != View.MeasureSpec.EXACTLY) {
      float f = paint.descent() - paint.ascent();
      int desiredHeight = (int)(getPaddingTop() + getPaddingBottom() + Math.max(Math.max(barHeight, minHeight), Math.abs(f)));
      if (heightMode == View.MeasureSpec.AT_MOST)
        height = Math.min(desiredHeight, height);
      else
        height = desiredHeight;
    }
    setMeasuredDimension(width, height);
    // Computed after setMeasuredDimension so it uses the final width minus the side padding.
    barWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
  }
}
