/*
 * Horizontal step slider: the user drags a handle child along the bar, and its position is snapped
 * to one of stepCount evenly spaced steps. The step is reported to a ChangeListener while dragging
 * and again on release. updateSelection turns the handle position into a step, and positionHandle
 * turns a step back into a handle position; each layout pass places the handle for the current
 * step.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.circuit.editor.AttrIds;

import com.jallevex.logiccircuitsimulator.R;

public class Slider extends FrameLayout {

    public View handle;
    public int selectedPos;
    public ChangeListener changeListener;
    public int stepCount;

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                AttrIds.toolbarAttrs,
                0, 0);
        // stepCount comes from index 8 of the styled attribute array, defaulting to 1, and the
        // array is recycled right after.
        stepCount = a.getInteger(8, 1);
        a.recycle();
    }

    // Snaps the handle's current position to the nearest step
    public final void updateSelection() {
        // The step length is an integer division. For width 300 and 4 steps it is 100; a 40 px
        // handle at translation 130 has its centre at 150, which rounds to step 2. Within 2 px of
        // either end the handle counts as the first or last step.
        float x = handle.getTranslationX() + handle.getWidth() / 2;
        if (x + handle.getWidth() / 2 >= getWidth() - 2) x = getWidth();
        if (x - handle.getWidth() / 2 <= 2) x = 0;
        float stepLen = getWidth() / (stepCount - 1);
        selectedPos = Math.round(x / stepLen);
    }

    public final void positionHandle() {
        float stepLen = getWidth() / (stepCount - 1);
        // Centres the handle on the step and keeps it inside the bar: in that example, step 3
        // gives 280, clamped to 260.
        int x = (int) (selectedPos * stepLen - handle.getWidth() / 2);
        if (x < 0) x = 0;
        if (x > getWidth() - handle.getWidth()) x = getWidth() - handle.getWidth();
        handle.setTranslationX(x);
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        handle = findViewById(R.id.handle);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        positionHandle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // While touched, the handle's left edge sits one handle width left of the finger,
            // clamped to the bar, and parents are asked not to take over the gesture.
            float x = event.getX() - handle.getWidth();
            if (x < 0) x = 0;
            else if (x > getWidth() - handle.getWidth()) x = getWidth() - handle.getWidth();
            handle.setTranslationX(x);
            requestDisallowInterceptTouchEvent(true);
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                updateSelection();
                changeListener.onValueChanged(selectedPos);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            updateSelection();
            positionHandle();
            changeListener.onValueChanged(selectedPos);
        }
        return true;
    }

    public void setOnChangedListener(ChangeListener listener) {
        changeListener = listener;
    }

    public void setSelectedPos(int pos) {
        // Only invalidates: the handle moves to the new step on the next layout pass or release.
        selectedPos = pos;
        invalidate();
    }

    public interface ChangeListener {
        void onValueChanged(int pos);
    }

}
