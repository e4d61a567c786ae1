/*
 * Bridges the diagram list UI to the circuit edit fragment when a diagram is picked for playback.
 * The constructor keeps the fragment and a list. Clearing the selection hands both to a static
 * fragment method, and an entry change collapses the sheet and loads the diagram.
 */
package app.circuit.editor;

import android.view.View;

import com.jallevex.logiccircuitsimulator.ui.MelteRoListLayout;

import app.meltero.MelteRo;

import java.util.ArrayList;

/**
 * Picking an entry collapses the sheet, then loads the chosen diagram and makes melteRoLayout
 * visible.
 */
public class MelteRoPlayerCallback implements MelteRoListLayout.DiagramListener {
    public final CircuitEditFragment owner;
    public final ArrayList list;

    public MelteRoPlayerCallback(CircuitEditFragment f, ArrayList a) {
        owner = f;
        list = a;
    }

    @Override
    public void clearSelection() {
        // Delegates to the fragment's static addMelteRo with the list captured when this callback
        // was built.
        CircuitEditFragment.addMelteRo(owner, list);
    }

    @Override
    public void onEntryChanged(MelteRo diagram) {
        CircuitEditFragment p = owner;
        // The sheet is collapsed before the layout is filled and shown.
        p.collapseSheet();
        p.melteRoLayout.setMelteRo(diagram);
        p.melteRoLayout.setVisibility(View.VISIBLE);
    }
}
