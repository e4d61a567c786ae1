/*
 * J-K flip-flop element that evaluates its inputs only when the clock input changes to true.
 * assignPorts binds the J, K and CLK inputs by id and sets the starting outputs with
 * updateOutputs(false, true). onPortChanged then applies the J-K table on each such clock change.
 */
package app.circuit.element2;

import app.flow.base.Strategy;
import app.strategy.flipflop.JKFlipFlopStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class JKFlipFlopElement extends BaseGridShape {

    public ToggleNode jInput;
    public ToggleNode kInput;
    public ToggleNode clockInput;

    public JKFlipFlopElement(long elementId, float x, float y, ArrayList<ToggleNode> inputs, ArrayList<ObservableNode> outputs, CircuitHost host) {
        super(elementId, x, y, inputs, outputs, host);
    }

    @Override
    public Strategy createModel(long id, float x, float y, ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs) {
        return new JKFlipFlopStrategy(id, x, y, inputs, outputs);
    }

    @Override
    public void onPortChanged(ToggleNode port) {
        // Changes on J or K alone are ignored, and a null value on any input counts as false.
        if (port == clockInput) {
            if (port.value != null && port.value) {
                boolean jVal = jInput.value != null ? jInput.value : false;
                boolean kVal = kInput.value != null ? kInput.value : false;
                // J=1, K=0 passes (true, false) and J=0, K=1 passes (false, true). Both set passes
                // (!qOn, qOn), which swaps the state; both clear leaves the outputs unchanged.
                if (jVal ^ kVal) {
                    updateOutputs(jVal, kVal);
                } else if (jVal) {
                    updateOutputs(!qOn, qOn);
                }
            }
        }
    }


    @Override
    public void assignPorts(ArrayList<ToggleNode> inputs, ArrayList<ObservableNode> outputs) {
        for (ToggleNode input : inputs) {
            if ("J".equals(input.info.id)) {
                jInput = input;
            } else if ("K".equals(input.info.id)) {
                kInput = input;
            } else if ("CLK".equals(input.info.id)) {
                this.clockInput = input;
            }
        }
        updateOutputs(false, true);
    }

    @Override
    public int getNameResId() {
        return 33;
    }
}
