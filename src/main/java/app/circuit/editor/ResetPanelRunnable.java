/*
 * Runnable that finishes hiding the shared tab. It removes the container from layout and hides the
 * phone explore view. On large screens it also hides the explore dialog, and it clears the hiding
 * flag last.
 */
package app.circuit.editor;

import android.view.View;

public class ResetPanelRunnable implements Runnable {
    public final RecentsFragment.SharedTab holder;

    public ResetPanelRunnable(RecentsFragment.SharedTab h) {
        holder = h;
    }

    @Override
    public void run() {
        holder.container.setVisibility(View.GONE);
        RecentsFragment.SharedTab.hideExplorePhone(holder);
        RecentsFragment.SharedTab p = holder;
        // Only large screens have the explore dialog to hide.
        if (p.isLargeScreen) {
            RecentsFragment.SharedTab.hideExploreDialog(p);
        }
        holder.hiding = false;
    }
}
