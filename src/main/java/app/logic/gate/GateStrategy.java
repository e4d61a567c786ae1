/*
 * Base for the gate strategies: it stores the id and position on the fields inherited from
 * Strategy, so each subclass just passes them through super.
 */
package app.logic.gate;

import app.circuit.element.CircuitElement;
import app.flow.base.Strategy;

public abstract class GateStrategy<T extends CircuitElement> extends Strategy<T> {
    public GateStrategy(long id, float x, float y) {
        this.positionX = x;
        this.positionY = y;
        this.nodeId = id;
    }
}
