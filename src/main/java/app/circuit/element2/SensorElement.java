/*
 * Sensor-driven selector. Its SensorListener turns the first value of each sensor event into a
 * step index in pendingIndex and marks the element dirty. onSubCircuitChange then drives the
 * output at that index high and every other output low.
 */
package app.circuit.element2;

import app.board.controller.ElementVisibility.SensorEventHolder;
import app.board.controller.ElementVisibility;
import app.flow.port.ObservableNode;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class SensorElement extends SubCircuitElement {

    public SensorElement(long uuid, float posX, float posY, ArrayList<ObservableNode> network, CircuitHost host) {
        super(uuid, posX, posY, network, host);
    }


    @Override
    public void onSubCircuitChange() {
        // With the initial pendingIndex of -1, or an index past the last output, all outputs go
        // low. Only outputs whose value differs are notified. selectedIndex then records the
        // applied index.
        int requestedIndex = pendingIndex;
        int i = 0;
        for (ObservableNode out : elements) {
            boolean newValue = i == requestedIndex;
            if (newValue != out.getValue()) {
                out.setValueAndNotify((out.value2 = newValue));
            }
            i++;
        }
        selectedIndex = pendingIndex;
    }

    public int selectedIndex;
    public int pendingIndex = -1;
    public int rangeScale = 500;
    @Override
    public int getSensorStrategyType (){
        return 1;
    }

    public class SensorListener extends ElementVisibility.SensorListener {
        @Override
        public int getSensorType (){return 5;}

        @Override
        public void applyEvent(final SensorEventHolder event) {
            super.applyEvent(event);
            int value = 0;
            if(event.event.sensor !=null ){
                // the sensor range is split into five equal steps
                float rs = rangeScale/5.0F;
                // Example: rangeScale 500 gives steps of 100, so a reading of 250 yields 2. A
                // reading of 730 yields 7, which is capped to 5 below when it differs from
                // selectedIndex. A null sensor yields 0.
                value =  (int)( event.event.values[0]/rs );
                lastValue = event.event.values[0];
            }

            pendingIndex = value;
            if (selectedIndex != pendingIndex) {
                if(pendingIndex>5){
                    pendingIndex = 5;
                }
                markDirty();
            }
        }
    }

    public float lastValue;
    @Override
    public ElementVisibility.SensorListener createListener() {
        return new SensorListener();
    }
    @Override
    public int getNameResId() {
        return 55;
    }
}
