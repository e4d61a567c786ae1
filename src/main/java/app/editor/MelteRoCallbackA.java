/*
 * Diagram-list listener for the circuit editor. Clearing the selection passes the stored list back
 * to addMelteRo. Picking an entry collapses the bottom sheet and shows that entry in the editor's
 * MelteRo layout.
 */
package app.editor;

import android.view.View;

import app.meltero.MelteRo;

import com.jallevex.logiccircuitsimulator.ui.MelteRoListLayout;

import java.util.ArrayList;

public class MelteRoCallbackA implements MelteRoListLayout.DiagramListener {

    public final CircuitEditFragment owner;
    /**
     * Raw list stored exactly as it was given to the constructor and handed to addMelteRo on each
     * clearSelection.
     */
    public final ArrayList list;

    public MelteRoCallbackA(CircuitEditFragment circuitEditFragment, ArrayList list) {
        this.owner = circuitEditFragment;
        this.list = list;
    }

    @Override
    public void clearSelection() {
        // Forwards to addMelteRo with the list given at construction.
        CircuitEditFragment.addMelteRo(owner, list);
    }

    @Override
    public void onEntryChanged(MelteRo melteRo) {
        CircuitEditFragment owner = this.owner;
        // The bottom sheet is collapsed first; only then is the layout given the entry and made
        // visible.
        owner.collapseBottomSheet();
        owner.melteRoLayout.setMelteRo(melteRo);
        owner.melteRoLayout.setVisibility(View.VISIBLE);
    }
}
