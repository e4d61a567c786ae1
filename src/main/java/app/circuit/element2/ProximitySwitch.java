/*
 * Turns proximity readings into two complementary outputs. The sensor listener sets currentState
 * and marks the element dirty when it differs from lastState. onSubCircuitChange then drives the
 * first node to currentState and the second to its inverse, and records lastState.
 */
package app.circuit.element2;

import app.flow.port.ObservableNode;
import app.board.controller.ElementVisibility.SensorEventHolder;
import app.board.controller.ElementVisibility.SensorListener;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class ProximitySwitch extends SubCircuitElement {
    public boolean lastState;
    public boolean currentState = false;

    public ProximitySwitch(long uuid, float x, float y, ArrayList<ObservableNode> pins, CircuitHost host) {
        super(uuid, x, y, pins, host);
    }

    @Override
    public void onSubCircuitChange() {
        // Needs at least two nodes. Only a node whose value disagrees is written, so an unchanged
        // output sends no notification.
        ObservableNode firstNode = this.elements.get(0);
        ObservableNode secondNode = this.elements.get(1);
        if (this.currentState != firstNode.getValue().booleanValue()) {
            boolean value = this.currentState;
            firstNode.value2 = value;
            firstNode.setValueAndNotify(value);
        }
        // Equality here means the second node is not yet the inverse.
        if (this.currentState == secondNode.getValue().booleanValue()) {
            boolean value = this.currentState;
            secondNode.value2 = !value;
            secondNode.setValueAndNotify(!value);
        }
        this.lastState = this.currentState;
    }

    @Override
    public int getSensorStrategyType() {
        return 0;
    }

    @Override
    public SensorListener createListener() {
        return new SensorListener() {
            @Override
            public void applyEvent(SensorEventHolder event) {
                super.applyEvent(event);
                boolean near = false;
                // Readings under 1.0 count as near, e.g. 0.0 gives true and 5.0 gives false.
                if (event.event.values[0] < 1.0f) {
                    near = true;
                }
                ProximitySwitch.this.currentState = near;
                // lastState changes only in onSubCircuitChange, so several events before that can
                // each mark the element dirty.
                if (ProximitySwitch.this.lastState != ProximitySwitch.this.currentState) {
                    ProximitySwitch.this.markDirty();
                }
            }

            @Override
            public int getSensorType() {
                // Sensor.TYPE_PROXIMITY
                return 8;
            }
        };
    }

    @Override
    public int getNameResId() {
        return 54;
    }
}
