package app.circuit.element2;

import app.ui.hooks.CircuitHost;

/**
 * Base of the pinned gates that lay out their own parts (SelectorGate); PinnedElement's layout.
 */
public abstract class GateElement extends PinnedElement {

    public GateElement(long id, float posX, float posY, CircuitHost host) {
        super(id, posX, posY, host);
    }
}
