/*
 * Hides a learn tab's container by setting it GONE, and then clears the holder's hiding flag.
 */
package app.circuit.editor;

import android.view.View;

public class HideDelayedRunnable implements Runnable {
    public final RecentsFragment.LearnTab holder;

    public HideDelayedRunnable(final RecentsFragment.LearnTab holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.container.setVisibility(View.GONE);
        holder.hiding = false;
    }

}
