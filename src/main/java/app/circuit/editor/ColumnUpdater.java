/*
 * Recomputes the tutorial grid's column count from a measured width. TutorialsColumnListener posts
 * it to the recycler when the width changes.
 */
package app.circuit.editor;

public class ColumnUpdater implements Runnable {

    public final TutorialsColumnListener listener;

    public final int width;

    public ColumnUpdater(final TutorialsColumnListener listener, final int width) {
        this.listener = listener;
        this.width = width;
    }

    @Override
    public void run() {
        // Integer division: a width of 700 with minWidth 300 gives 2 columns. Any width under
        // minWidth gives 0, which the next line forces to 1. Large screens also always get 1.
        int count = width / listener.minWidth;
        if (count == 0 || listener.owner.largeScreen) count = 1;
        // The span is set and the list rebound only when the count differs, so repeated equal
        // widths do no work.
        if (listener.manager.getSpanCount() != count) {
            listener.manager.setSpanCount(count);
            listener.adapter.notifyDataSetChanged();
        }
    }


}
