// Stand-in for FitButton (com.github.nikartm:fitButton, not served): a clickable row holding a text label.
package com.github.nikartm.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FitButton extends LinearLayout {
    private final TextView labelView;

    public FitButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        if (getBackground() == null) {
            GradientDrawable shape = new GradientDrawable();
            float density = context.getResources().getDisplayMetrics().density;
            shape.setCornerRadius(4 * density);
            shape.setStroke(Math.round(density), 0xFF9E9E9E);
            setBackground(shape);
        }
        labelView = new TextView(context);
        labelView.setGravity(Gravity.CENTER);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public FitButton a(String label) {
        return setLabel(label);
    }

    public FitButton setLabel(String label) {
        labelView.setText(label);
        return this;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        labelView.setEnabled(enabled);
    }
}
