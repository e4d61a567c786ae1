/*
 * Gated SR latch whose model is an SrGatedLatchStrategy. Any port change reaches the parent's SR
 * latch logic only while the E toggle reads true.
 */
package app.circuit.element2;

import app.flow.base.Strategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import c.b.a.circuit.latch.SrGatedLatchStrategy;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class PairSwitchControl extends SRLatchElement {
    public ToggleNode pairToggle;

    public PairSwitchControl(long uuid, float x, float y, ArrayList<ToggleNode> toggles, ArrayList<ObservableNode> outputs, CircuitHost host) {
        super(uuid, x, y, toggles, outputs, host);
    }

    @Override
    public Strategy createModel(long id, float x, float y, ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs) {
        return new SrGatedLatchStrategy(id, x, y, inputs, outputs);
    }

    @Override
    public void onPortChanged(ToggleNode changedToggle) {
        // A null or false enable blocks the change. E must have been found in assignPorts, or this
        // throws NullPointerException.
        Object enableValue = this.pairToggle.value;
        if (enableValue != null && ((Boolean) enableValue).booleanValue()) {
            super.onPortChanged(changedToggle);
        }
    }

    @Override
    public void assignPorts(ArrayList<ToggleNode> part, ArrayList<ObservableNode> nodes) {
        // E is found before the parent assigns its ports.
        for (ToggleNode port : part) {
            if ("E".equals(port.info.id)) {
                this.pairToggle = port;
            }
        }
        super.assignPorts(part, nodes);
    }

    @Override
    public int getNameResId() {
        return 26;
    }
}
