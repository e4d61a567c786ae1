/*
 * A frame that reports its top coordinate to a TopChangeListener whenever it is moved vertically
 * or resized.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FrameLayoutCustom extends FrameLayout {

    public FrameLayoutCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * offsetTopAndBottom moves the view without a layout pass, so this override is where such
     * moves reach the listener.
     */
    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        if (listener != null) {
            listener.onTopChanged(getTop());
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The top is reported here even when only the size changed.
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onTopChanged(getTop());
        }
    }

    public TopChangeListener listener;

    public interface TopChangeListener {
        void onTopChanged(int newTop);
    }

    public void setListener(TopChangeListener listener) {
        this.listener = listener;
    }
}
