/*
 * Scroll listener that shifts the recents empty-state text up by the list's vertical scroll
 * offset, so the text scrolls with the list.
 */
package app.circuit.editor;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollTranslateListener extends RecyclerView.OnScrollListener {
    public final RecentsFragment.ProjectsTab holder;

    public ScrollTranslateListener(RecentsFragment.ProjectsTab h, RecentsFragment f) {
        holder = h;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecentsFragment.ProjectsTab p = holder;
        // The offset is read from the tab's own recycler, not from the event deltas, so the result
        // does not depend on earlier events being delivered.
        p.emptyText.setTranslationY(-p.recycler.computeVerticalScrollOffset());
    }
}
