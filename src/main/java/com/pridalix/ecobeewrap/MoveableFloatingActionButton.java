/*
 * Floating action button that the user can drag within its parent, kept inside the layout margins.
 * A touch that moves less than 10 pixels on both axes counts as a click. Any longer drag stores
 * the button's translation in the default shared preferences under its tag plus X or Y.
 */
package com.pridalix.ecobeewrap;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MoveableFloatingActionButton extends FloatingActionButton implements View.OnTouchListener
{
    /**
     * Raw screen coordinates at touch-down, compared on release to tell a tap from a drag.
     */
    public float touchStartX;
    public float touchStartY;
    /**
     * Difference between the view's position and the finger at touch-down; adding it on each move
     * keeps the button's offset under the finger instead of letting it jump.
     */
    public float dragOffsetX;
    public float dragOffsetY;

    public MoveableFloatingActionButton(Context context, AttributeSet set)
    {
        super(context, set);
        setOnTouchListener(this);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getRawX();
                touchStartY = event.getRawY();
                dragOffsetX = v.getX() - touchStartX;
                dragOffsetY = v.getY() - touchStartY;
            break;
            case MotionEvent.ACTION_MOVE:
                int viewWidth = v.getWidth();
                int viewHeight = v.getHeight();

                View parent = (View) v.getParent();
                int parentWidth = parent.getWidth();
                int parentHeight = parent.getHeight();

                // The bounds keep the whole button inside the parent minus its margins; parent
                // width 1080, button width 168 and right margin 32 give maxX 880.
                float maxX = parentWidth - viewWidth - params.rightMargin;
                float minX = params.leftMargin;

                float maxY = parentHeight - viewHeight - params.bottomMargin;
                float minY = params.topMargin;

                float newX = event.getRawX() + dragOffsetX;
                newX = Math.max(minX, newX);
                newX = Math.min(maxX, newX);

                float newY = event.getRawY() + dragOffsetY;
                newY = Math.max(minY, newY);
                newY = Math.min(maxY, newY);

                v.animate().x(newX).y(newY).setDuration(0).start();
            break;
            case MotionEvent.ACTION_UP:
                float touchEndX = event.getRawX();
                float touchEndY = event.getRawY();

                // Saving calls getTag(), so a dragged view must have a tag; the stored values are
                // translations, not the x and y animated above.
                if (Math.abs(touchEndX - touchStartX) < 10 && Math.abs(touchEndY - touchStartY) < 10)
                    return this.performClick();
                else
                {    // Save the view position
                    final SharedPreferences.Editor prefs =
                            PreferenceManager.getDefaultSharedPreferences(this.getContext()).edit();
                    prefs.putFloat(v.getTag().toString() + "X", v.getTranslationX()).commit();
                    prefs.putFloat(v.getTag().toString() + "Y", v.getTranslationY()).commit();
                }
            break;
            default:
                return this.onTouchEvent(event);
        }

        return true;
    }
}
