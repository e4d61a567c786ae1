/*
 * Runnable that finishes a hide of the projects tab: it removes the container from layout, then
 * clears the tab's hiding flag.
 */
package app.circuit.editor;

import android.view.View;

public class HideViewRunnable implements Runnable {
    public final RecentsFragment.ProjectsTab holder;

    public HideViewRunnable(RecentsFragment.ProjectsTab h) {
        holder = h;
    }

    @Override
    public void run() {
        RecentsFragment.ProjectsTab p = holder;
        p.container.setVisibility(View.GONE);
        // The flag is cleared last, so it stays set until the container is already gone.
        p.hiding = false;
    }
}
