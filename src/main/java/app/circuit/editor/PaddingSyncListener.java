/*
 * Layout listener that keeps the reference view's top padding in step with the target view's
 * current height. It reapplies this on every layout change of whichever view it is registered on.
 */
package app.circuit.editor;

import android.view.View;

public final class PaddingSyncListener implements View.OnLayoutChangeListener {

    public final View reference;

    public final View target;

    public PaddingSyncListener(View reference, View target) {
        this.reference = reference;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        View reference = this.reference;
        // The left, right and bottom paddings are read and passed back unchanged, so only the top
        // padding moves.
        View target = this.target;
        // Keep the top padding equal to the other view's height.
        reference.setPadding(reference.getPaddingLeft(), target.getHeight(), reference.getPaddingRight(), reference.getPaddingBottom());
    }

}
