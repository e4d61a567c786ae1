/*
 * Runnable that smoothly scrolls a horizontal scroll view back toward its start by a fixed amount;
 * the fragment argument is not kept.
 */
package app.editor;

import android.widget.HorizontalScrollView;

public class ScrollBackTask implements Runnable {

    public final HorizontalScrollView scrollView;
    public final int offset;


    public ScrollBackTask(CircuitEditFragment circuitEditFragment, HorizontalScrollView horizontalScrollView, int amount) {
        scrollView = horizontalScrollView;
        offset = amount;
    }

    @Override
    public void run() {
        // Negating offset turns an amount of 80 into a scroll of 80 px toward the start, with no
        // vertical change.
        scrollView.smoothScrollBy(-offset, 0);
    }
}
