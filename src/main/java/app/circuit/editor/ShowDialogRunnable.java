/*
 * Runnable that shows the help screen. It casts the fragment's navigator to MainActivity and
 * replaces the current fragment with a new HelpFragment.
 */
package app.circuit.editor;

import com.jallevex.logiccircuitsimulator.MainActivity;

public final class ShowDialogRunnable implements Runnable {
    public final RecentsFragment.DrawerOwner owner;

    public ShowDialogRunnable(RecentsFragment.DrawerOwner drawerOwner) {
        owner = drawerOwner;
    }

    @Override
    public final void run() {
        ActivityHost host = owner.fragment.navigator;
        // A new HelpFragment is created on each run, so no state is carried between showings.
        HelpFragment fragment = new HelpFragment();
        ((MainActivity) host).replaceFragment(fragment);
    }
}
