/*
 * Clocked SR flip-flop whose model is an SRFlipFlopStrategy. It hands port changes to its parent's
 * SR latch logic only when the changed port is the CLK toggle and that toggle now reads true, so S
 * and R changes alone never move the outputs.
 */
package app.circuit.element2;

import app.flow.base.Strategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.strategy.flipflop.SRFlipFlopStrategy;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class ClockSwitchControl extends SRLatchElement {
    public ToggleNode clockToggle;

    public ClockSwitchControl(long uuid, float x, float y, ArrayList<ToggleNode> toggles, ArrayList<ObservableNode> outputs, CircuitHost host) {
        super(uuid, x, y, toggles, outputs, host);
    }

    @Override
    public Strategy createModel(long id, float x, float y, ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs) {
        return new SRFlipFlopStrategy(id, x, y, inputs, outputs);
    }

    @Override
    public void onPortChanged(ToggleNode changedToggle) {
        if (changedToggle == this.clockToggle) {
            Object clockValue = changedToggle.value;
            // A null clock value counts as low.
            if (clockValue != null && ((Boolean) clockValue).booleanValue()) {
                super.onPortChanged(changedToggle);
            }
        }
    }

    @Override
    public void assignPorts(ArrayList<ToggleNode> part, ArrayList<ObservableNode> nodes) {
        // CLK is located before the parent assigns its ports; with no CLK port, clockToggle stays
        // null and no change passes the check above.
        for (ToggleNode port : part) {
            if ("CLK".equals(port.info.id)) {
                this.clockToggle = port;
            }
        }
        super.assignPorts(part, nodes);
    }

    @Override
    public int getNameResId() {
        return 30;
    }
}
