/*
 * Turns pressure readings into a level capped at 9 and shows it as a bar of outputs. The listener
 * converts each reading to a step count above minValue and marks the element dirty when the level
 * differs from lastLevel. onSubCircuitChange sets output n high when n is at most the level, then
 * records lastLevel.
 */
package app.circuit.element2;

import app.flow.port.ObservableNode;
import app.board.controller.ElementVisibility.SensorEventHolder;
import app.board.controller.ElementVisibility.SensorListener;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class SensorLevelSlider extends SubCircuitElement {
    public int lastLevel;
    /**
     * With -1, every output is low when onSubCircuitChange runs.
     */
    public int level = -1;
    public float sensorValue;
    /**
     * The nine steps are each range / 9 wide, counted up from minValue.
     */
    public int minValue = 650;
    public int range = 450;

    public SensorLevelSlider(long uuid, float x, float y, ArrayList<ObservableNode> pins, CircuitHost host) {
        super(uuid, x, y, pins, host);
    }

    @Override
    public void onSubCircuitChange() {
        int i = this.level;
        int index = 0;
        while (true) {
            if (index >= this.elements.size()) {
                this.lastLevel = this.level;
                return;
            }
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
        return 8;
    }

    @Override
    public SensorListener createListener() {
        return new SensorListener() {
            @Override
            public int getSensorType() {
                // Sensor.TYPE_PRESSURE
                return 6;
            }

            @Override
            public void applyEvent(SensorEventHolder data) {
                super.applyEvent(data);
                int level = 0;
                // Without a sensor on the event, the level is 0.
                if (data.event.sensor != null) {
                    // The range above minValue is split into nine steps
                    float dy = ((float) SensorLevelSlider.this.range) / 9.0f;
                    SensorLevelSlider.this.sensorValue = data.event.values[0];
                    // With dy = 450 / 9 = 50, a reading of 800 gives (800 - 650) / 50 = 3; 600
                    // gives -1, so all outputs are low.
                    level = (int) ((SensorLevelSlider.this.sensorValue - ((float) SensorLevelSlider.this.minValue)) / dy);
                }
                SensorLevelSlider.this.level = level;
                // The comparison uses the unclamped level, so a reading such as 1200 (level 11,
                // stored as 9) marks the element dirty on each event.
                if (SensorLevelSlider.this.lastLevel != SensorLevelSlider.this.level) {
                    if (SensorLevelSlider.this.level > 9) {
                        SensorLevelSlider.this.level = 9;
                    }
                    SensorLevelSlider.this.markDirty();
                }
            }
        };
    }

    @Override
    public int getNameResId() {
        return 62;
    }
}
