/*
 * Adapts a SelectionController to the EditContext interface. getModel returns the wrapped
 * controller, while hasElement, insertElement and getElement throw UnsupportedOperationException
 * whenever they are called.
 */
package app.board.controller;

import app.circuit.element.CircuitElement;
import app.command.base.EditContext;
import app.ui.hooks.CircuitHost;

public class SelectionHost implements EditContext {
	public final SelectionController controller;

	public SelectionHost(SelectionController controller) {this.controller = controller;}
	public boolean hasElement(long nodeId) {throw new UnsupportedOperationException();}
	public boolean insertElement(CircuitElement element) {throw new UnsupportedOperationException();}
	public CircuitElement getElement(long nodeId) {throw new UnsupportedOperationException();}
	public CircuitHost getModel() {return controller;}
}
