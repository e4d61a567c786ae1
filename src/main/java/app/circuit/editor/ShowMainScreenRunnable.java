/*
 * Swaps the editor for a tutorials screen created with newInstance(-1), after the project name
 * field loses focus; the host must be a MainActivity for the cast to succeed.
 */
package app.circuit.editor;

import com.jallevex.logiccircuitsimulator.MainActivity;

public final class ShowMainScreenRunnable implements Runnable {
    public final CircuitEditFragment.Callbacks callbacks;

    public ShowMainScreenRunnable(CircuitEditFragment.Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        CircuitEditFragment fragment = callbacks.fragment;
        TutorialsFragment tutorials = TutorialsFragment.newInstance(-1);
        fragment.projectNameInput.clearFocus();
        ((MainActivity) fragment.hostCallbacks).replaceFragment(tutorials);
    }
}
