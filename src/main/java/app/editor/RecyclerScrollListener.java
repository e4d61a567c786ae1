/*
 * Recycler listener that shifts the projects panel's recent text up by the recycler's vertical
 * scroll offset whenever b is called.
 */
package app.editor;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerScrollListener extends RecyclerView.r {

    public final RecentsFragment.ProjectsPanel host;

    public RecyclerScrollListener(RecentsFragment.ProjectsPanel host, RecentsFragment rv) {
        super();
        this.host = host;
    }

    @Override
    public void b(RecyclerView recyclerView, int dx, int dy) {
        RecentsFragment.ProjectsPanel host = this.host;
        host.recentTextView.setTranslationY((float)(-host.recycler.computeVerticalScrollOffset()));
    }
}
