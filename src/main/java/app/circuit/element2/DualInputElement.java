/*
 * Abstract CircuitElement base that keeps two Selection references, a left input and a right
 * input, both assigned by the constructor.
 */
package app.circuit.element2;

import app.circuit.element.CircuitElement;
import app.selection.Selection;
import app.ui.hooks.CircuitHost;

public abstract class DualInputElement extends CircuitElement {
     public Selection leftInput;
     public Selection rightInput;

    public DualInputElement(long uuid, int posX, int posY, Selection inputA, Selection inputB, CircuitHost host) {
        super(uuid, posX, posY, host);
        this.leftInput = inputA;
        this.rightInput = inputB;
    }


}
