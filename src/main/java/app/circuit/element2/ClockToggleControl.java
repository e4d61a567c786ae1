/*
 * D flip-flop: when the CLK toggle changes and reads true, it samples the D toggle and sets the
 * outputs to D and its inverse. Changes to D alone have no effect. assignPorts finds the ports by
 * id and sets the starting outputs.
 */
package app.circuit.element2;

import app.flow.base.Strategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.strategy.flipflop.DFlipFlopStrategy;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class ClockToggleControl extends FlipFlop {
    public ToggleNode dayToggle;
    public ToggleNode clockToggle;

    public ClockToggleControl(long uuid, float x, float y, ArrayList<ToggleNode> toggles, ArrayList<ObservableNode> pins, CircuitHost host) {
        super(uuid, x, y, toggles, pins, host);
    }

    @Override
    public Strategy createModel(long uuid, float x, float y, ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs) {
        return new DFlipFlopStrategy(uuid, x, y, inputs, outputs);
    }

    @Override
    public void onPortChanged(ToggleNode changedToggle) {
        if (changedToggle == this.clockToggle) {
            Object clockValue = changedToggle.value;
            if (clockValue != null && ((Boolean) clockValue).booleanValue()) {
                Object dataValue = this.dayToggle.value;
                boolean dVal = false;
                // A null D reads as false, so D null on a clock edge yields outputs false and
                // true.
                if (dataValue != null && ((Boolean) dataValue).booleanValue()) {
                    dVal = true;
                }
                updateOutputs(dVal, !dVal);
            }
        }
    }

    @Override
    public void assignPorts(ArrayList<ToggleNode> part, ArrayList<ObservableNode> nodes) {
        // Ports other than D and CLK are ignored here.
        for (ToggleNode port : part) {
            if ("D".equals(port.info.id)) {
                this.dayToggle = port;
            } else if ("CLK".equals(port.info.id)) {
                this.clockToggle = port;
            }
        }
        // Starts with the first output low and the second high, before any clock edge.
        updateOutputs(false, true);
    }

    @Override
    public int getNameResId() {
        return 31;
    }
}
