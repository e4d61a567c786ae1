/*
 * A MatrixShape that passes its toggles, nodes and both matrices straight to the parent and
 * reports isFilled as false.
 */
package app.circuit.element2;

import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class StaticControl extends MatrixShape {
    public StaticControl(long uuid, float x, float y, ArrayList<ToggleNode> toggles, ArrayList<ObservableNode> nodes, boolean[][] base, boolean[][] maskedEntryPins, CircuitHost host) {
        super(uuid, x, y, toggles, nodes, base, maskedEntryPins, host);
    }

    @Override
    public boolean isFilled() {
        return false;
    }

    @Override
    public int getNameResId() {
        return 41;
    }
}
