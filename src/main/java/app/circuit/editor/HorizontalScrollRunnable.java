/*
 * Runnable that smoothly scrolls a horizontal scroll view back by a fixed pixel amount when it
 * runs.
 */
package app.circuit.editor;

import android.widget.HorizontalScrollView;

public class HorizontalScrollRunnable implements Runnable {
    public final HorizontalScrollView view;
    public final int scrollX;

    public HorizontalScrollRunnable(CircuitEditFragment f, HorizontalScrollView v, int s) {
        view = v;
        scrollX = s;
    }

    @Override
    public void run() {
        // The offset is negated, so a scrollX of 120 moves the content 120 pixels toward the
        // start.
        view.smoothScrollBy(-scrollX, 0);
    }
}
