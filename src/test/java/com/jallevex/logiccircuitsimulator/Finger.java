package com.jallevex.logiccircuitsimulator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** Taps a control as a user on the phone does: only where it shows inside the window. */
public final class Finger {

    private Finger() {
    }

    /**
     * The control must lie inside the window with a nonzero size; the tap goes to the window at its
     * centre, so whatever covers the control there takes the tap instead.
     */
    public static void tap(View control) {
        String name = control.getResources().getResourceEntryName(control.getId());
        assertTrue(name + " has no size", control.isShown() && control.getWidth() > 0 && control.getHeight() > 0);
        // The part that shows inside the window, in window coordinates: all of the control, or it
        // is cut by the window's edge or a parent.
        Rect shown = new Rect();
        assertTrue(name + " lies outside the window", control.getGlobalVisibleRect(shown));
        assertTrue(name + " shows only " + shown, shown.width() == control.getWidth() && shown.height() == control.getHeight());
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        View window = control.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
