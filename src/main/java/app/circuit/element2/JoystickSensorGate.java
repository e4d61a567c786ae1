/*
 * Turns tilt readings into a virtual joystick with four direction outputs. The sensor listener
 * moves a stick point around a 0–100 square and sets one flag per edge zone in current. It then
 * calls markDirty when a flag differs from applied or the stick moved more than 3 units on either
 * axis. onSubCircuitChange later pushes current onto the output nodes and copies it into applied,
 * so each change is reported until the outputs catch up.
 */
package app.circuit.element2;

import android.hardware.SensorEvent;

import app.ui.hooks.CircuitHost;
import app.board.controller.ElementVisibility.SensorEventHolder;
import app.board.controller.ElementVisibility.SensorListener;
import app.flow.port.ObservableNode;

import java.util.ArrayList;

public class JoystickSensorGate extends SensorElement {
    /**
     * Direction flags computed by the listener: 0 left, 1 top, 2 right and 3 bottom edge zones.
     */
    public boolean[] current;
    /**
     * The flags last written to the outputs; the listener compares against these.
     */
    public boolean[] applied;
    /**
     * Stick point as x, y, each kept within 0 to 100. It starts at the centre, 50, 50, where no
     * direction is on.
     */
    public float[] position;
    
    public JoystickSensorGate(final long id, final float posX, final float posY, final ArrayList<ObservableNode> list, final CircuitHost circuitHost) {
        super(id, posX, posY, list, circuitHost);
        this.position = new float[2];
        this.current = new boolean[4];
        this.applied = new boolean[4];
        final float[] position = this.position;
        position[0] = 50.0f;
        position[1] = 50.0f;
    }
    
    @Override
    public int getSensorStrategyType() {
        return 6;
    }
    
    @Override
    public void onSubCircuitChange() {
        // Index i of the elements list reads current[i], so there must be at most four output
        // nodes.
        int index = 0;
        for (final ObservableNode observableNode : this.elements) {
            final boolean flag = this.current[index];
            if (flag != observableNode.getValue()) {
                // Writes value2 and notifies only when the flag differs, which avoids repeated
                // notifications for unchanged outputs.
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
                final float[] position = JoystickSensorGate.this.position;
                final float previousX = position[0];
                final float previousY = position[1];
                // Move the stick against the tilt, faster for stronger tilts
                position[0] = position[0] - event.values[0] * ((Math.abs(event.values[0]) < 1.0f) ? 1.0f : Math.abs(event.values[0]));
                // A reading below 1 in size moves the stick by the reading itself, while larger
                // ones are squared with their sign. For example, x = 0.5 moves x by -0.5, x = 3
                // moves it by -9, and x = -2 moves it by +4.
                position[1] = position[1] - event.values[1] * ((Math.abs(event.values[1]) < 1.0f) ? 1.0f : Math.abs(event.values[1]));
                if (position[0] < 0.0f) {
                    position[0] = 0.0f;
                }
                else if (position[0] > 100.0f) {
                    position[0] = 100.0f;
                }
                if (position[1] < 0.0f) {
                    position[1] = 0.0f;
                }
                else if (position[1] > 100.0f) {
                    position[1] = 100.0f;
                }
                final boolean[] current = JoystickSensorGate.this.current;
                // An edge flag needs the other axis strictly between 10 and 90, so corners light
                // no direction. For example, a stick at 5, 50 sets only current[0].
                current[0] = (position[0] < 10.0f && position[1] > 10.0f && position[1] < 90.0f);
                current[2] = (position[0] > 90.0f && position[1] > 10.0f && position[1] < 90.0f);
                current[1] = (position[1] < 10.0f && position[0] > 10.0f && position[0] < 90.0f);
                current[3] = (position[1] > 90.0f && position[0] > 10.0f && position[0] < 90.0f);
                for (int j = 0; j < 4; j++) {
                    final JoystickSensorGate gate = JoystickSensorGate.this;
                    // The movement test does not depend on j, so a move of more than 3 units marks
                    // the gate dirty on the first pass.
                    if (gate.current[j] != gate.applied[j] || Math.abs(previousX - gate.position[0]) > 3.0f || Math.abs(previousY - gate.position[1]) > 3.0f) {
                        gate.markDirty();
                        break;
                    }
                }
            }
        };
    }
    
    @Override
    public int getNameResId() {
        return 60;
    }
}
