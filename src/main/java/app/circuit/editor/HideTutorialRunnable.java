/*
 * Completes hiding the tutorials tab: its container goes GONE and the hiding flag clears, so the
 * tab no longer counts as mid-hide.
 */
package app.circuit.editor;

import android.view.View;

public class HideTutorialRunnable implements Runnable {
    public final RecentsFragment.TutorialsTab state;

    public HideTutorialRunnable(RecentsFragment.TutorialsTab tutorialsTab) {
        this.state = tutorialsTab;
    }

    @Override
    public void run() {
        state.container.setVisibility(View.GONE);
        state.hiding = false;
    }
}
