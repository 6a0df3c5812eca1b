/*
 * Drives a MoveableFloatingActionButton inside a 1000 by 1000 FrameLayout with synthetic touch
 * events, and checks how a down/up pair is classified. A short move fires the click listener and
 * writes no preference. A longer move suppresses the click and stores the translation under keys
 * built from the view's tag plus X or Y. setUp tags the button fabMode before any touch, so the
 * keys checked here are fabModeX and fabModeY.
 */
package com.pridalix.ecobeewrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's buttons can be moved, and a short touch is still a click. */
@RunWith(RobolectricTestRunner.class)
public class MoveableFloatingActionButtonTest {
    private MoveableFloatingActionButton fab;
    private SharedPreferences prefs;
    /**
     * Set only by the click listener from setUp; JUnit builds a new instance per test, so it
     * starts false in each.
     */
    private final boolean[] clicked = new boolean[1];

    @Before
    public void setUp() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_EcobeeWrap);
        FrameLayout parent = new FrameLayout(context);
        fab = new MoveableFloatingActionButton(context, null);
        fab.setTag("fabMode");
        parent.addView(fab, new FrameLayout.LayoutParams(100, 100));
        // Laying the parent out gives the button real bounds (100 by 100 at the top-left) before
        // any touch is dispatched to it.
        parent.layout(0, 0, 1000, 1000);
        fab.setOnClickListener(v -> clicked[0] = true);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up share the timestamp, so the button sees a press of zero duration; only the
        // position differs between the two events.
        fab.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void smallMoveIsAClickAndSavesNothing() {
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // A move of 8 px in x and 3 px in y, which the assertions below require to count as a
        // click.
        touch(MotionEvent.ACTION_UP, 108, 103);
        assertTrue(clicked[0]);
        assertFalse(prefs.contains("fabModeX"));
    }

    @Test
    public void dragOfTenPixelsOrMoreSavesThePosition() {
        // Preset so the saved X can be compared with a known number: the 12 px move below is
        // expected to store this 42, not a value derived from the touch coordinates.
        fab.setTranslationX(42);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 112, 100);
        assertFalse(clicked[0]);
        assertEquals(42f, prefs.getFloat("fabModeX", 0), 0.01);
        assertTrue(prefs.contains("fabModeY"));
    }
}
