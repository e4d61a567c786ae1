/*
 * Runnable that replaces the current screen with a new HelpFragment through the editor fragment's
 * callbacks.
 */
package app.editor;

import app.circuit.editor.HelpFragment;

import com.jallevex.logiccircuitsimulator.MainActivity;

public final class OpenRecentsTask implements Runnable {
    public final CircuitEditFragment.NoOpTask owner;

    public OpenRecentsTask(CircuitEditFragment.NoOpTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        CircuitEditFragment fragment = this.owner.fragment;
        // callbacks must be a MainActivity, because the next line casts it; otherwise it throws
        // ClassCastException.
        HelpFragment helpFragment = new HelpFragment();
        ((MainActivity)fragment.callbacks).replaceFragment(helpFragment);
    }
}
