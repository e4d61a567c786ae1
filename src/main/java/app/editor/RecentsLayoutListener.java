/*
 * Width listener for the tutorial panel's recycler: each width change posts a runnable to the
 * recycler that divides the new width by the panel's minWidth.
 */
package app.editor;

import com.jallevex.logiccircuitsimulator.ui.RecentsRecyclerView;

public class RecentsLayoutListener implements RecentsRecyclerView.WidthListener {

    public final RecentsFragment.TutorialPanel host;

    /**
     * The fragment argument is not stored.
     */
    public RecentsLayoutListener(RecentsFragment.TutorialPanel host, RecentsFragment fragment) {
        this.host = host;
    }


    @Override
    public void onWidthChanged(int width) {
        host.recycler.post(new Runnable() {
            @Override
            public void run() {
                RecentsFragment.TutorialPanel host2 = RecentsLayoutListener.this.host;
                // Integer division, e.g. width 1000 and minWidth 300 give 3; a minWidth of 0
                // throws ArithmeticException.
                int div = width / host2.minWidth;
            }
        });
    }
}
