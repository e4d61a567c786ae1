/*
 * Width listener for the projects panel: after each width change it shifts the panel's recent text
 * up by the recycler's current vertical scroll offset.
 */
package app.editor;

import com.jallevex.logiccircuitsimulator.ui.RecentsRecyclerView;

import java.util.Objects;

public class RecentsScrollListener implements RecentsRecyclerView.WidthListener {

    public final RecentsFragment.ProjectsPanel host;

    public RecentsScrollListener(RecentsFragment.ProjectsPanel host, RecentsFragment fragment) {
        this.host = host;
    }


    @Override
    public void onWidthChanged(int i) {
        // View.post runs the update later on the UI thread, after the current layout work.
        host.recycler.post(new Runnable() {
            @Override
            public void run() {
                Objects.requireNonNull(RecentsScrollListener.this.host);
                RecentsFragment.ProjectsPanel host2 = RecentsScrollListener.this.host;
                // An offset of 120 px gives translationY -120, so the text moves up with the
                // scrolled content.
                host2.recentTextView.setTranslationY((float) (-host2.recycler.computeVerticalScrollOffset()));
            }
        });
    }
}
