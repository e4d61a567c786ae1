/*
 * A MatrixShape taking the same rows, columns, mask and selection. It differs only by reporting
 * itself as not closed, which MatrixShape hands to its PlaStrategy, and by its name resource id.
 */
package app.circuit.element2;

import java.util.ArrayList;

import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.ui.hooks.CircuitHost;

public class LockedGridPanel extends MatrixShape {
	public LockedGridPanel(long id, float posX, float posY,
						   ArrayList<ToggleNode> rowItems, ArrayList<ObservableNode> colItems,
						   boolean[][] mask, boolean[][] selection, CircuitHost host) {
		super(id, posX, posY, rowItems, colItems, mask, selection, host);
	}

	@Override public boolean isClosed() {
		return false;
	}

	@Override public int getNameResId() {
		return 40;
	}

}
