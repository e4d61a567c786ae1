/*
 * S-R latch element that evaluates its set and reset inputs on every port change, with no clock or
 * enable input. assignPorts binds S and R by id, ignores inputs with other ids, and sets the
 * starting outputs with updateOutputs(false, true).
 */
package app.circuit.element2;

import app.flow.base.Strategy;
import c.b.a.circuit.latch.SrLatchStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class SRLatchElement extends FlipFlop {
    public ToggleNode setInput;
    public ToggleNode resetInput;

    public SRLatchElement(long elementId, float x, float y, ArrayList<ToggleNode> inputs, ArrayList<ObservableNode> outputs, CircuitHost host) {
        super(elementId, x, y, inputs, outputs, host);
    }

    @Override
    public Strategy createModel(long id, float x, float y, ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs) {
        return new SrLatchStrategy(id, x, y, inputs, outputs);
    }

    @Override
    public void onPortChanged(ToggleNode port) {
        boolean setVal = setInput.value != null ? setInput.value : false;
        boolean resetVal = resetInput.value != null ? resetInput.value : false;
        // S=1, R=0 passes (true, false) and S=0, R=1 passes (false, true). Both set forces (false,
        // false), and both clear keeps the last outputs. Null inputs count as false.
        if (setVal ^ resetVal) {
            updateOutputs(setVal, resetVal);
        } else if (setVal) {
            updateOutputs(false, false);
        }
    }

    @Override
    public void assignPorts(ArrayList<ToggleNode> inputs, ArrayList<ObservableNode> outputs) {
        for (ToggleNode input : inputs) {
            if ("S".equals(input.info.id)) {
                setInput = input;
            } else if ("R".equals(input.info.id)) {
                resetInput = input;
            }
        }
        updateOutputs(false, true);
    }

    @Override
    public int getNameResId() {
        return 25;
    }
}
