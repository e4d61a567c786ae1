/*
 * Level-sensitive J-K latch: while the E input is true, any port change applies the J-K table
 * again; while E is false or null the outputs hold. assignPorts binds J, K and E by id, then sets
 * the starting outputs with updateOutputs(false, true).
 */
package app.circuit.element2;

import app.flow.base.Strategy;
import c.b.a.circuit.latch.JkLatchStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class JKLatchElement extends FlipFlop {
    public ToggleNode jInput;
    public ToggleNode kInput;
    public ToggleNode enableInput;

    public JKLatchElement(long elementId, float x, float y, ArrayList<ToggleNode> inputs, ArrayList<ObservableNode> outputs, CircuitHost host) {
        super(elementId, x, y, inputs, outputs, host);
    }

    @Override
    public Strategy createModel(long id, float x, float y, ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs) {
        return new JkLatchStrategy(id, x, y, inputs, outputs);
    }

    @Override
    public void onPortChanged(ToggleNode port) {
        // Enable is read on every call, so a J or K change while enabled takes effect at once;
        // null inputs count as false.
        boolean enable = enableInput.value != null ? enableInput.value : false;
        if (enable) {
            boolean jVal = jInput.value != null ? jInput.value : false;
            boolean kVal = kInput.value != null ? kInput.value : false;
            if (jVal ^ kVal) {
                updateOutputs(jVal, kVal);
            } else if (jVal) {
                updateOutputs(!qOn, qOn);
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
            } else if ("E".equals(input.info.id)) {
                this.enableInput = input;
            }
        }
        updateOutputs(false, true);
    }

    @Override
    public int getNameResId() {
        return 28;
    }
}
