/*
 * A click calls step once. A long press sets repeatDirection and posts repeater on the main-thread
 * handler, which keeps stepping every longPressUpdateInterval milliseconds. The repeat ends when a
 * touch up or cancel, or setEnabled(false), clears the direction and removes the callback. step
 * and setValue both pass through clamp and showValue, so snapping to the step grid and to the
 * bounds happens in one place. New bounds and step sizes take effect on the next change.
 */
package com.pridalix.scrollablenumberpicker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Temperature picker: the value between an up and a down arrow. The arrows (and holding them) move
 * the value one step within bounds and report it to the listener; setValue shows a value and
 * reports it too. The value text sits three levels below the picker (picker, slider, frame, text),
 * which ValuePopupClickListener relies on.
 */
public class ScrollableNumberPicker extends LinearLayout {
    public final ImageButton upButton;
    public final ImageButton downButton;
    private final LinearLayout sliderView;
    private final TextView valueText;
    /**
     * The main looper keeps the repeats on the UI thread, where step updates the text view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float value;
    private float minValue = 0F;
    private float maxValue = 100F;
    private float stepSize = 1F;
    private boolean isIntegerValue = true;
    private int longPressUpdateInterval = 100;
    private TextView indicatorView;
    private int indicatorColor;
    private ValueChangeListener listener;
    /**
     * 1 is up, -1 is down and 0 is stopped; the long press sets it and the release clears it.
     */
    private int repeatDirection;

    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            // A run already queued when the press ended finds 0 here and stops without stepping or
            // reposting.
            if (repeatDirection == 0) {
                return;
            }
            step(repeatDirection);
            // With the default 100 ms interval, the value moves about ten steps a second while
            // held.
            handler.postDelayed(this, longPressUpdateInterval);
        }
    };

    public ScrollableNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollableNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        upButton = arrowButton(context, true);
        downButton = arrowButton(context, false);
        sliderView = new LinearLayout(context);
        sliderView.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(dp(8));
        background.setColor(Color.LTGRAY);
        sliderView.setBackground(background);
        FrameLayout frame = new FrameLayout(context);
        valueText = new TextView(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        valueText.setPadding(dp(12), dp(4), dp(12), dp(4));
        frame.addView(valueText, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        sliderView.addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(upButton, new LayoutParams(dp(48), dp(40)));
        addView(sliderView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(downButton, new LayoutParams(dp(48), dp(40)));
        // Shows the initial value 0 before any setter runs.
        showValue();
    }

    /**
     * Example: 8 dp at density 2.0 gives 16 pixels.
     */
    private int dp(float v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    /**
     * The arrow is a closed triangle in a 24 by 24 unit space, which PathShape scales to the
     * drawable's bounds, here 24 dp square.
     */
    private ImageButton arrowButton(Context context, final boolean up) {
        Path path = new Path();
        if (up) {
            path.moveTo(0, 18);
            path.lineTo(12, 6);
            path.lineTo(24, 18);
        } else {
            path.moveTo(0, 6);
            path.lineTo(12, 18);
            path.lineTo(24, 6);
        }
        path.close();
        ShapeDrawable arrow = new ShapeDrawable(new PathShape(path, 24, 24));
        arrow.setIntrinsicWidth(dp(24));
        arrow.setIntrinsicHeight(dp(24));
        arrow.getPaint().setColor(Color.DKGRAY);
        ImageButton button = new ImageButton(context);
        button.setImageDrawable(arrow);
        button.setBackground(null);
        final int direction = up ? 1 : -1;
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(direction);
            }
        });
        button.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                repeatDirection = direction;
                handler.post(repeater);
                // Returning true consumes the long press, so the release does not also fire a
                // click and step once more.
                return true;
            }
        });
        button.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    repeatDirection = 0;
                    handler.removeCallbacks(repeater);
                }
                // Returning false lets the button's own click and long-click detection still see
                // every event; this listener only watches for the end of the press.
                return false;
            }
        });
        return button;
    }

    /** A user change: one step up or down within bounds, then the listener hears the new value. */
    private void step(int direction) {
        float next = clamp(value + direction * stepSize);
        // At a bound the clamped value equals the old one, so nothing is redrawn or reported.
        // Example: with max 30 and value 30, a step up gives 31, which is clamped back to 30.
        if (next == value) {
            return;
        }
        value = next;
        showValue();
        if (listener != null) {
            listener.onTemperatureChanged(value);
        }
    }

    private float clamp(float v) {
        if (stepSize > 0F) {
            // Snaps to the grid that starts at minValue. Example: min 10, step 0.5 and v 12.3 give
            // 2.3 / 0.5 = 4.6, which rounds to 5, so the result is 12.5. A step of 0 or less skips
            // snapping, and only the bounds apply.
            v = minValue + Math.round((v - minValue) / stepSize) * stepSize;
        }
        return Math.max(minValue, Math.min(maxValue, v));
    }

    private void showValue() {
        // Integer mode rounds half up, so 21.5 shows "22"; otherwise the text has one decimal with
        // a dot, from Locale.US.
        valueText.setText(isIntegerValue ? String.valueOf(Math.round(value)) : String.format(Locale.US, "%.1f", value));
    }

    public float getValue() {
        return value;
    }

    /**
     * Shows the value (kept within bounds) and reports the value given to the listener, as the
     * callers expect: ThermostatTask sets holdPending just before it sets the pickers so that this
     * report is swallowed, and the other callers set their target first, so that
     * ThermostatFragment.changeTemperature finds it unchanged and sends nothing.
     */
    public void setValue(float value) {
        // Example: with max 30, setValue(35) stores and shows 30 while the listener receives 35.
        this.value = clamp(value);
        showValue();
        if (listener != null) {
            listener.onTemperatureChanged(value);
        }
    }

    public void setMinValue(float minValue) {
        // Changing min, max or step does not re-clamp the current value; the change applies from
        // the next step or setValue.
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setStepSize(float stepSize) {
        this.stepSize = stepSize;
    }

    public void setIsIntegerValue(boolean isIntegerValue) {
        this.isIntegerValue = isIntegerValue;
        showValue();
    }

    public void setButtonColorStateList(ColorStateList colors) {
        // The tint applies over the arrow drawables' dark grey paint.
        upButton.setImageTintList(colors);
        downButton.setImageTintList(colors);
    }

    public void setOnLongPressUpdateInterval(int interval) {
        this.longPressUpdateInterval = interval;
    }

    public void setIndicatorView(TextView indicatorView) {
        this.indicatorView = indicatorView;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
    }

    public void setValueTextColor(int color) {
        valueText.setTextColor(color);
    }

    public View getSliderView() {
        return sliderView;
    }

    public void setListener(ValueChangeListener listener) {
        this.listener = listener;
    }

    public void setOnTouchModeChangeListener(ViewTreeObserver.OnTouchModeChangeListener listener) {
        // Registers on the whole view tree's observer, and adds to any earlier listener rather
        // than replacing it.
        getViewTreeObserver().addOnTouchModeChangeListener(listener);
    }

    public void setTextValueClickListener(OnClickListener listener) {
        valueText.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        upButton.setEnabled(enabled);
        downButton.setEnabled(enabled);
        valueText.setEnabled(enabled);
        if (!enabled) {
            // Stops a repeat in progress, so a disabled picker cannot keep stepping.
            repeatDirection = 0;
            handler.removeCallbacks(repeater);
        }
    }
}
