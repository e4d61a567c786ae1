/*
 * Back handler that tears down the fragment's explore dialog, empties and hides its container, and
 * reports the back press as handled.
 */
package app.circuit.editor;

import android.view.View;

import com.jallevex.logiccircuitsimulator.ui.CircuitExploreDialog;

public class ExploreDialogCloseListener implements CircuitExploreDialog.ExploreListener {
    public final CircuitEditFragment host;

    public ExploreDialogCloseListener(CircuitEditFragment host) {
        this.host = host;
    }

    @Override
    public boolean onBack() {
        host.exploreDialog.resetBoards();
        host.exploreDialog.setListener(null);
        // Cleared only after the two calls above, which still reach the dialog through this field.
        host.exploreDialog = null;
        host.exploreContainer.removeAllViews();
        host.exploreContainer.setVisibility(View.GONE);
        return true;
    }
}
