/*
 * Sub-circuit element that maps four sensor channel values onto its observable nodes. The listener
 * copies the first four event values into values and marks the element dirty if any differs from
 * previousValues. onSubCircuitChange then sets each node to whether its channel is above zero and
 * records the applied values.
 */
package app.circuit.element2;

import java.util.ArrayList;

import app.board.controller.ElementVisibility;
import app.flow.port.ObservableNode;
import app.ui.hooks.CircuitHost;

public class MultiToggleNode extends SubCircuitElement {

    /**
     * Last values pushed to the nodes, compared against values to decide whether a refresh is
     * needed; both arrays have four slots.
     */
    public float[] previousValues = new float[4];
    public float[] values = new float[4];

    public MultiToggleNode(long id, float x, float y, ArrayList<ObservableNode> nodes, CircuitHost host) {
        super(id, x, y, nodes, host);
    }

    @Override
    public void onSubCircuitChange() {

        int ix = 0;
        // Elements are paired with the four-slot arrays by position, so the list must hold at most
        // four nodes. Example: a channel of 0.3 gives true, and 0 or -1 gives false.
        for (ObservableNode node : elements) {
            boolean value = values[ix] > 0f;

            if (value != node.getValue()) {
                node.setValueAndNotify(node.value2 = value);
            }

            previousValues[ix] = values[ix];
            ix++;
        }
    }

    @Override
    public int getSensorStrategyType() {
        return 3;
    }

    @Override
    public ElementVisibility.SensorListener createListener() {
            return new ElementVisibility.SensorListener() {
                @Override
                public int getSensorType() {
                    return -1000;
                }

                @Override
                public void applyEvent(ElementVisibility.SensorEventHolder event) {

                    values[0] = event.values[0];
                    values[1] = event.values[1];
                    values[2] = event.values[2];
                    values[3] = event.values[3];

                    // dirty check
                    for(int i = 0; i < 4; i++) {
                        if(values[i] != previousValues[i]) {
                            markDirty();
                            break;
                        }
                    }
                }
            };
    }

    @Override
    public int getNameResId() {
        return 57;
    }
}
