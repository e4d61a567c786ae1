/*
 * Hides a learn panel's container and clears its collapsing flag, so the panel stops counting as
 * collapsing once it is hidden.
 */
package app.editor;

import android.view.View;

import app.editor.RecentsFragment.LearnPanel;

public class HideViewRunnable implements Runnable {
    public final LearnPanel item;

    public HideViewRunnable(LearnPanel item) {
        this.item = item;
    }

    @Override
    public void run() {
        item.container.setVisibility(View.GONE);
        item.collapsing = false;
    }
}
