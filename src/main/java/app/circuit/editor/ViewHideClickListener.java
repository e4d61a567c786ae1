/*
 * Sets one fixed target view to GONE on each click, whichever view reports the click.
 */
package app.circuit.editor;

import android.view.View;

/**
 * Specialized to hide a view when clicked.
 */
public final class ViewHideClickListener implements View.OnClickListener {
    public final View target;

    public ViewHideClickListener(View target) {
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        target.setVisibility(View.GONE);
    }
}
