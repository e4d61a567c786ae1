/*
 * Adapts the tutorials grid to its width. Each width change reported by the RecentsRecyclerView
 * posts a ColumnUpdater. That updater divides the width by minWidth to set the GridLayoutManager's
 * span count, and rebinds the adapter when the count changes. The owner fragment is read only for
 * its largeScreen flag.
 */
package app.circuit.editor;

import androidx.recyclerview.widget.GridLayoutManager;

import app.tutorial.TutorialAdapter;

import com.jallevex.logiccircuitsimulator.ui.RecentsRecyclerView;

public class TutorialsColumnListener implements RecentsRecyclerView.WidthListener {
    public final TutorialsFragment owner;
    public final RecentsRecyclerView recycler;
    public final int minWidth;
    public final GridLayoutManager manager;
    public final TutorialAdapter adapter;

    public TutorialsColumnListener(final TutorialsFragment owner, final RecentsRecyclerView recycler,
                                   final int minWidth, final GridLayoutManager manager,
                                   final TutorialAdapter adapter) {
        this.owner = owner;
        this.recycler = recycler;
        this.minWidth = minWidth;
        this.manager = manager;
        this.adapter = adapter;
    }

    @Override
    public void onWidthChanged(final int width) {
        // Posting defers the span change to the recycler's message queue instead of changing
        // layout inside the width callback.
        recycler.post(new ColumnUpdater(this, width));
    }
}
