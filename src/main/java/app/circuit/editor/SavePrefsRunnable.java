/*
 * When run, calls TutorialsTab.toggleVisibility with true on the tutorials tab of the drawer
 * owner's RecentsFragment.
 */
package app.circuit.editor;

import app.circuit.editor.RecentsFragment.DrawerOwner;

import com.jallevex.logiccircuitsimulator.MainActivity;

public final class SavePrefsRunnable implements Runnable {
    public final DrawerOwner owner;

    public SavePrefsRunnable(DrawerOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        RecentsFragment par = owner.fragment;
        if (par.mainHost != null) {
            MainActivity activity = (MainActivity) par.mainHost;
        }
        RecentsFragment.TutorialsTab.toggleVisibility(par.tutorialsTab, true);
    }
}
