/*
 * Sub-circuit element that encodes two sensor readings as a mode from 0 to 3 and drives two
 * observable nodes from its bits. The listener adds 1 when the first event value exceeds 0.5 and 2
 * when the second does, and marks the element dirty if the mode changed since the last apply.
 * onSubCircuitChange writes the bits to the nodes and records the applied mode.
 */
package app.circuit.element2;

import java.util.ArrayList;

import app.board.controller.ElementVisibility;
import app.flow.port.ObservableNode;
import app.ui.hooks.CircuitHost;

public class SelectorNode extends SubCircuitElement {
    public int mode;
    public int previousMode;

    public SelectorNode(long id, float x, float y, ArrayList<ObservableNode> nodes, CircuitHost host) {
        super(id, x, y, nodes, host);
    }

    @Override
    public void onSubCircuitChange() {
        ArrayList<ObservableNode> list = elements;
        ObservableNode n1 = list.get(0);
        ObservableNode n2 = elements.get(1);

        // Example: mode 3 sets both nodes true, mode 2 sets only the second, and 0 sets neither.
        // Each node is written only when its value differs.
        boolean newValue1 = mode == 1 || mode == 3;
        boolean newValue2 = mode == 2 || mode == 3;

        if (newValue1 != n1.getValue()) {
            n1.setValueAndNotify(n1.value2 = newValue1);
        }
        if (newValue2 != n2.getValue()) {
            n2.setValueAndNotify(n2.value2 = newValue2);
        }

        previousMode = mode;
    }

    @Override
    public int getSensorStrategyType() {
        return 2;
    }

    @Override
    public ElementVisibility.SensorListener createListener() {
            return new ElementVisibility.SensorListener() {
                @Override
                public int getSensorType() {
                    return -1003;
                }

                @Override
                public void applyEvent(ElementVisibility.SensorEventHolder event) {
                    mode = 0;

                    mode += event.values[0] > 0.5f ? 1 : 0;
                    mode += event.values[1] > 0.5f ? 2 : 0;


                    // dirty check
                    if(previousMode != mode) {
                        markDirty();
                    }
                }
            };
    }

    @Override
    public int getNameResId() {
        return 56;
    }
}
