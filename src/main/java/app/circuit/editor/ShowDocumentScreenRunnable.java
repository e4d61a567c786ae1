/*
 * Swaps the editor for the help screen: the project name field loses focus, then a new
 * HelpFragment goes to the host, which the cast requires to be a MainActivity.
 */
package app.circuit.editor;

import com.jallevex.logiccircuitsimulator.MainActivity;

public final class ShowDocumentScreenRunnable implements Runnable {
    public final CircuitEditFragment.Callbacks callbacks;

    public ShowDocumentScreenRunnable(CircuitEditFragment.Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        CircuitEditFragment fragment = callbacks.fragment;
        HelpFragment help = new HelpFragment();
        fragment.projectNameInput.clearFocus();
        ((MainActivity) fragment.hostCallbacks).replaceFragment(help);
    }
}
