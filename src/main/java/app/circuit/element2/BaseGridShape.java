/*
 * Abstract base that passes its id, position, row toggle nodes, column nodes and host straight to
 * the FlipFlop constructor and adds nothing else.
 */
package app.circuit.element2;

import java.util.ArrayList;

import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.ui.hooks.CircuitHost;

public abstract class BaseGridShape extends FlipFlop {

	public BaseGridShape(long id, float posX, float posY,
								ArrayList<ToggleNode> rowItems, ArrayList<ObservableNode> colItems, CircuitHost host) {
		super(id, posX, posY, rowItems, colItems, host);
	}
}
