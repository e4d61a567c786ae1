/*
 * Maps a sensor reading onto a bar of outputs. The listener stores ten times the first reading as
 * an integer level and marks the element dirty on every event. onSubCircuitChange then sets each
 * output high when its index is at most that level.
 */
package app.circuit.element2;

import app.flow.port.ObservableNode;
import app.board.controller.ElementVisibility.SensorEventHolder;
import app.board.controller.ElementVisibility.SensorListener;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class SensorIndexSlider extends SubCircuitElement {
    public int sensorLevel;

    public SensorIndexSlider(long uuid, float x, float y, ArrayList<ObservableNode> pins, CircuitHost host) {
        super(uuid, x, y, pins, host);
    }

    @Override
    public void onSubCircuitChange() {
        int i = this.sensorLevel;
        int index = 0;
        while (true) {
            if (index >= this.elements.size()) {
                return;
            }
            // E.g. level 3 with five outputs gives high, high, high, high, low; a negative level
            // makes every output low.
            boolean logicLevel = i >= index;
            ObservableNode ioNode = this.elements.get(index);
            if (logicLevel != ioNode.getValue().booleanValue()) {
                ioNode.value2 = logicLevel;
                ioNode.setValueAndNotify(ioNode.value2);
            }
            index++;
        }
    }

    @Override
    public int getSensorStrategyType() {
        return 10;
    }

    @Override
    public SensorListener createListener() {
        return new SensorListener() {
            @Override
            public int getSensorType() {
                return -1004;
            }

            @Override
            public void applyEvent(SensorEventHolder event) {
                // The float-to-int cast truncates toward zero, e.g. 0.37 gives 3 and -0.05 gives
                // 0.
                SensorIndexSlider.this.sensorLevel = (int) (event.values[0] * 10.0f);
                SensorIndexSlider.this.markDirty();
            }
        };
    }

    @Override
    public int getNameResId() {
        return 65;
    }
}
