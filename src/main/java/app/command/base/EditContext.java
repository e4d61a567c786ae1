/*
 * Gives actions lookup, presence tests and insertion of circuit elements by id, plus the circuit
 * host.
 */
package app.command.base;

import app.circuit.element.CircuitElement;
import app.ui.hooks.CircuitHost;

public interface EditContext {
    boolean hasElement(long elementId);

    boolean insertElement(CircuitElement element);

    CircuitElement getElement(long elementId);

    CircuitHost getModel();
}
