/*
 * Runnable that replaces the current screen with a new HelpFragment, using the recents fragment's
 * activity host.
 */
package app.editor;

import app.circuit.editor.ActivityHost;
import app.circuit.editor.HelpFragment;

import com.jallevex.logiccircuitsimulator.MainActivity;

public final class OpenRecentsFromDrawerTask implements Runnable {
    public final RecentsFragment.RecentsTask owner;

    public OpenRecentsFromDrawerTask(RecentsFragment.RecentsTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ActivityHost host = this.owner.fragment.activityHost;
        // The host must be a MainActivity, because the next line casts it; any other ActivityHost
        // throws ClassCastException.
        HelpFragment helpFragment = new HelpFragment();
        ((MainActivity)host).replaceFragment(helpFragment);
    }
}
