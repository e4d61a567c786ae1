/*
 * A TimerElement variant that passes every constructor argument straight to TimerElement
 * unchanged. It differs only in the value its getNameResId returns.
 */
package app.circuit.element2;

import app.ui.hooks.CircuitHost;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;

import java.util.ArrayList;

public class ConfigurableElement extends TimerElement {
    public ConfigurableElement(final long id, final float posX, final float posY, final boolean b, final int count, final ArrayList<ToggleNode> list, final ObservableNode observableNode, final CircuitHost circuitHost) {
        super(id, posX, posY, b, count, list, observableNode, circuitHost);
    }
    
    @Override
    public int getNameResId() {
        return 53;
    }
}
