/*
 * Turns the sign of accelerometer x and y readings into four direction outputs. The listener sets
 * flags in current and calls markDirty when any flag differs from applied. onSubCircuitChange
 * writes current to the outputs and copies it into applied.
 */
package app.circuit.element2;

import android.hardware.SensorEvent;

import app.ui.hooks.CircuitHost;
import app.board.controller.ElementVisibility.SensorEventHolder;
import app.board.controller.ElementVisibility.SensorListener;
import app.flow.port.ObservableNode;

import java.util.ArrayList;

public class TiltSensorGate extends SensorElement {
    /**
     * Flags per direction: 0 x above zero, 1 y above zero, 2 x below zero, 3 y below zero.
     */
    public boolean[] current;
    /**
     * Flags last written to the outputs, used by the listener to detect a change.
     */
    public boolean[] applied;
    
    public TiltSensorGate(final long id, final float posX, final float posY, final ArrayList<ObservableNode> list, final CircuitHost circuitHost) {
        super(id, posX, posY, list, circuitHost);
        this.applied = new boolean[4];
        this.current = new boolean[4];
    }
    
    @Override
    public int getSensorStrategyType() {
        return 9;
    }
    
    @Override
    public void onSubCircuitChange() {
        int index = 0;
        for (final ObservableNode observableNode : this.elements) {
            // Index i of elements reads current[i], so there must be at most four outputs.
            final boolean flag = this.current[index];
            if (flag != observableNode.getValue()) {
                observableNode.setValueAndNotify(observableNode.value2 = flag);
            }
            this.applied[index] = this.current[index];
            ++index;
        }
    }
    
    @Override
    public SensorListener createListener() {
        return new SensorListener() {
            @Override
            public int getSensorType() {
                return 1;
            }
            
            @Override
            public void applyEvent(final SensorEventHolder sensorEventHolder) {
                super.applyEvent(sensorEventHolder);
                final SensorEvent event = sensorEventHolder.event;
                final boolean[] current = TiltSensorGate.this.current;
                // The tests are strict, so a reading of exactly 0 leaves both flags for that axis
                // off. For example, x = 2 and y = 0 set only current[0].
                current[0] = (event.values[0] > 0.0f);
                current[1] = (event.values[1] > 0.0f);
                current[2] = (event.values[0] < 0.0f);
                current[3] = (event.values[1] < 0.0f);
                for (int j = 0; j < 4; j++) {
                    // The first flag that differs from the applied state is enough to mark the
                    // gate dirty.
                    if (TiltSensorGate.this.current[j] != TiltSensorGate.this.applied[j]) {
                        TiltSensorGate.this.markDirty();
                        break;
                    }
                }
            }
        };
    }
    
    @Override
    public int getNameResId() {
        return 64;
    }
}
