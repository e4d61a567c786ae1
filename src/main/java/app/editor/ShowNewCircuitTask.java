/*
 * Runnable that replaces the current screen with the app.circuit.editor TutorialsFragment created
 * by newInstance(-1), using the editor fragment's callbacks.
 */
package app.editor;

import app.circuit.editor.TutorialsFragment;

import com.jallevex.logiccircuitsimulator.MainActivity;

public final class ShowNewCircuitTask implements Runnable {
    public final CircuitEditFragment.NoOpTask owner;

    public ShowNewCircuitTask(CircuitEditFragment.NoOpTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        CircuitEditFragment fragment = this.owner.fragment;
        // callbacks must be a MainActivity, because the next line casts it; otherwise it throws
        // ClassCastException.
        TutorialsFragment tutorialsFragment = TutorialsFragment.newInstance(-1);
        ((MainActivity)fragment.callbacks).replaceFragment(tutorialsFragment);
    }
}
