/*
 * Click listener that sets one fixed target view to GONE, whichever view was clicked.
 */
package app.circuit.editor;

import android.view.View;

public final class HideViewOnClickListener implements View.OnClickListener {
    public final View target;

    public HideViewOnClickListener(View target) {
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        target.setVisibility(View.GONE);
    }
}
