/*
 * Connects the diagram list to the circuit edit fragment for the recorder. The callback keeps the
 * fragment and a list from construction. Clearing the selection passes both to the fragment's
 * static addMelteRo method, and picking an entry loads that diagram.
 */
package app.circuit.editor;

import android.view.View;

import com.jallevex.logiccircuitsimulator.ui.MelteRoListLayout;

import app.meltero.MelteRo;

import java.util.ArrayList;

/**
 * Picking a list entry collapses the sheet, loads that diagram into melteRoLayout and makes it
 * visible.
 */
public class MelteRoRecorderCallback implements MelteRoListLayout.DiagramListener {
    public final CircuitEditFragment owner;
    public final ArrayList list;

    public MelteRoRecorderCallback(CircuitEditFragment f, ArrayList a) {
        owner = f;
        list = a;
    }

    @Override
    public void clearSelection() {
        // The same list object given to the constructor is passed on each time, so changes made to
        // it elsewhere are seen here.
        CircuitEditFragment.addMelteRo(owner, list);
    }

    @Override
    public void onEntryChanged(MelteRo diagram) {
        CircuitEditFragment recorder = owner;
        // Collapsing first keeps the sheet from covering the diagram layout once it becomes
        // visible.
        recorder.collapseSheet();
        recorder.melteRoLayout.setMelteRo(diagram);
        recorder.melteRoLayout.setVisibility(View.VISIBLE);
    }
}
