/*
 * Keeps the recents empty-state text aligned with the list's scroll position after the list's
 * width changes.
 */
package app.circuit.editor;

import com.jallevex.logiccircuitsimulator.ui.RecentsRecyclerView;

public class RecentsScrollListener implements RecentsRecyclerView.WidthListener {
    public final RecentsFragment.ProjectsTab holder;

    public RecentsScrollListener(RecentsFragment.ProjectsTab h, RecentsFragment f) {
        holder = h;
    }

    @Override
    public void onWidthChanged(int width) {
        // The work is posted so it runs after the pending layout pass, when the scroll offset
        // reflects the new width.
        holder.recycler.post(new Runnable() {
            @Override
            public void run() {
                // A scroll offset of 200 gives a translation of -200, so the text moves up with
                // the list content.
                holder.emptyText.setTranslationY(-holder.recycler.computeVerticalScrollOffset());
            }
        });
    }
}
