/*
 * Turns accelerometer shake strength into a level from 0 to 5 and lights just the output whose
 * index equals that level. The listener computes the level and calls markDirty when it differs
 * from appliedLevel. onSubCircuitChange then updates the outputs and records the level it applied.
 */
package app.circuit.element2;

import android.hardware.SensorEvent;

import app.ui.hooks.CircuitHost;
import app.board.controller.ElementVisibility.SensorEventHolder;
import app.board.controller.ElementVisibility.SensorListener;
import app.flow.port.ObservableNode;

import java.util.ArrayList;

public class ShakeSensorGate extends SensorElement {
    /**
     * Strength treated as full scale; 200 gives steps of 40 per level.
     */
    public int range;
    /**
     * Level computed by the listener. It starts at -1 so no output is on before the first event.
     */
    public int level;
    /**
     * Level last written to the outputs; the listener compares against it.
     */
    public int appliedLevel;
    /**
     * Last computed vector length, truncated to an int.
     */
    public int magnitude;
    
    public ShakeSensorGate(final long id, final float posX, final float posY, final ArrayList<ObservableNode> list, final CircuitHost circuitHost) {
        super(id, posX, posY, list, circuitHost);
        this.level = -1;
        this.range = 200;
    }
    
    @Override
    public int getSensorStrategyType() {
        return 4;
    }
    
    @Override
    public void onSubCircuitChange() {
        int index = 0;
        for (final ObservableNode observableNode : this.elements) {
            // One-hot: only the output at index level is on, and every other output is turned off.
            final boolean b = index == this.level;
            if (b != observableNode.getValue()) {
                observableNode.setValueAndNotify(observableNode.value2 = b);
            }
            ++index;
        }
        this.appliedLevel = this.level;
    }
    
    @Override
    public SensorListener createListener() {
        return new SensorListener() {
            @Override
            public int getSensorType() {
                return 2;
            }
            
            @Override
            public void applyEvent(final SensorEventHolder sensorEventHolder) {
                super.applyEvent(sensorEventHolder);
                final SensorEvent event = sensorEventHolder.event;
                int newLevel = 0;
                // With no sensor on the event, the level falls to 0.
                if (event.sensor != null) {
                    // The range is split into five equal steps
                    final float step = ShakeSensorGate.this.range / 5.0f;
                    final float[] values = event.values;
                    final float valueX = values[0];
                    final float valueY = values[1];
                    final float valueZ = values[2];
                    final int strength = (int)Math.sqrt(valueX * valueX + valueY * valueY + valueZ * valueZ);
                    ShakeSensorGate.this.magnitude = strength;
                    // For example, readings 30, 40, 0 give a strength of 50, and 50 / 40 gives
                    // level 1.
                    newLevel = (int)(strength / step);
                }
                final ShakeSensorGate gate = ShakeSensorGate.this;
                gate.level = newLevel;
                if (gate.appliedLevel != newLevel) {
                    // When the level differs from the applied one, values above 5 are capped at 5
                    // before the gate is marked dirty.
                    if (newLevel > 5) {
                        gate.level = 5;
                    }
                    gate.markDirty();
                }
            }
        };
    }
    
    @Override
    public int getNameResId() {
        return 58;
    }
}
