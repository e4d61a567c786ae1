/*
 * Reacts to width changes of the recents list by posting work to the tutorials recycler, so that
 * work runs later on the UI thread.
 */
package app.circuit.editor;

import com.jallevex.logiccircuitsimulator.ui.RecentsRecyclerView;

public class RecentsItemListener implements RecentsRecyclerView.WidthListener {
    public final RecentsFragment.TutorialsTab state;

    public RecentsItemListener(RecentsFragment.TutorialsTab tutorialsTab, RecentsFragment recentsFragment) {
        this.state = tutorialsTab;
    }

    @Override public void onWidthChanged(final int width) {
        state.recycler.post(new Runnable() {
            @Override
            public void run() {
                int itemWidth = state.minWidth;
                // Integer division floors the result: a width of 1000 with a minWidth of 300 gives
                // 3, and a minWidth of 0 throws ArithmeticException.
                int columns = width / itemWidth;
            }

        });
    }
}
