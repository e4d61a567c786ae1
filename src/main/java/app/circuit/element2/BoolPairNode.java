/*
 * Sub-circuit element that drives two observable nodes as a complementary pair from a sensor
 * reading. The listener from createListener stores whether the first event value exceeds 0.5 and
 * marks the element dirty when that differs from the last applied state. onSubCircuitChange then
 * writes state to the first node and its negation to the second, and records it as previousState.
 */
package app.circuit.element2;

import java.util.ArrayList;

import app.board.controller.ElementVisibility;
import app.flow.port.ObservableNode;
import app.ui.hooks.CircuitHost;

public class BoolPairNode extends SubCircuitElement {

    public boolean previousState;
    public boolean state;

    public BoolPairNode(long id, float x, float y, ArrayList<ObservableNode> nodes, CircuitHost host) {
        super(id, x, y, nodes, host);
    }

    @Override
    public void onSubCircuitChange() {
        ArrayList<ObservableNode> list = elements;
        ObservableNode n1 = list.get(0);
        ObservableNode n2 = elements.get(1);

        // Each node is written only when its value disagrees, so unchanged nodes are not notified.
        // The elements list must hold at least two nodes.
        if (state != n1.getValue()) {
            n1.setValueAndNotify(n1.value2 = state);
        }
        if (state == n2.getValue()) {
            n2.setValueAndNotify(n2.value2 = !state);
        }

        previousState = state;
    }

    @Override
    public int getSensorStrategyType() {
        return 5;
    }

    @Override
    public ElementVisibility.SensorListener createListener() {
            return new ElementVisibility.SensorListener() {
                @Override
                public int getSensorType() {
                    return -1001;
                }

                @Override
                public void applyEvent(ElementVisibility.SensorEventHolder event) {

                    state = event.values[0] > 0.5f;

                    // dirty check
                    if(previousState != state) {
                        markDirty();
                    }
                }
            };
    }

    @Override
    public int getNameResId() {
        return 59;
    }
}
