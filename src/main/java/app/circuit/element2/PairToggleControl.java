/*
 * D latch: while the E toggle reads true, every port change copies D to the outputs as D and its
 * inverse. While E is low or null, the outputs hold. assignPorts finds D and E by id and sets the
 * starting outputs.
 */
package app.circuit.element2;

import app.flow.base.Strategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import c.b.a.circuit.latch.DLatchStrategy;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class PairToggleControl extends FlipFlop {
    public ToggleNode firstToggle;
    public ToggleNode secondToggle;

    public PairToggleControl(long uuid, float x, float y, ArrayList<ToggleNode> toggles, ArrayList<ObservableNode> pins, CircuitHost host) {
        super(uuid, x, y, toggles, pins, host);
    }

    @Override
    public Strategy createModel(long uuid, float x, float y, ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs) {
        return new DLatchStrategy(uuid, x, y, inputs, outputs);
    }

    @Override
    public void onPortChanged(ToggleNode changedToggle) {
        // Any change counts, including E rising, which copies the current D at once. Both D and E
        // must have been found, or this throws NullPointerException.
        Object enableValue = this.secondToggle.value;
        if (enableValue != null && ((Boolean) enableValue).booleanValue()) {
            Object dataValue = this.firstToggle.value;
            boolean dVal = false;
            if (dataValue != null && ((Boolean) dataValue).booleanValue()) {
                dVal = true;
            }
            updateOutputs(dVal, !dVal);
        }
    }

    @Override
    public void assignPorts(ArrayList<ToggleNode> part, ArrayList<ObservableNode> nodes) {
        for (ToggleNode port : part) {
            if ("D".equals(port.info.id)) {
                this.firstToggle = port;
            } else if ("E".equals(port.info.id)) {
                this.secondToggle = port;
            }
        }
        // Starts with outputs false and true until the first enabled change.
        updateOutputs(false, true);
    }

    @Override
    public int getNameResId() {
        return 27;
    }
}
