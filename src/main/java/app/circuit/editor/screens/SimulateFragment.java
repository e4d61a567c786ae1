package app.circuit.editor.screens;

import app.circuit.editor.ActivityHost;
import app.circuit.editor.BaseScreenFragment;
import app.circuit.editor.MainHost;

/**
 * A screen that MainActivity.onSaveInstanceState opens under a saved-state key; it uses neither
 * host and handles no back press.
 */
public class SimulateFragment extends BaseScreenFragment {
    @Override
    public boolean isOverlay() {
        return false;
    }

    @Override
    public void setListener2(MainHost listener) {
    }

    @Override
    public void setNavigator(ActivityHost navigator) {
    }
}
