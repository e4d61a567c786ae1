/*
 * A grid element whose row and column toggle nodes are inputs only; a cell of its boolean matrix
 * is true only while both that row's toggle and that column's toggle are on. Listeners installed
 * in the constructor recompute one line of cells whenever a toggle changes. Hit testing, input
 * lookup and both action lists walk allItems. There are no output pins, and IndexHolder sets its
 * index.
 */
package app.circuit.element2;

import java.util.ArrayList;

import app.command.InvertedCommandFilter;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.base.Strategy;
import app.flow.create.ColorMatrixStrategy;
import app.flow.port.NodeInfoSource;
import app.flow.port.ToggleNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.InputSelection;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;

public class ConnectionGrid extends PinnedElement implements IndexHolder {
	public ArrayList<ToggleNode> rowItems;
	public ArrayList<ToggleNode> colItems;
	public ArrayList<ToggleNode> allItems; // colItems followed by rowItems
	public int index;
	/**
	 * Listeners write grid[column][row] directly, so colItems may hold at most 7 items and
	 * rowItems at most 5.
	 */
	public boolean[][] grid = new boolean[7][5]; // columns and rows

	public ConnectionGrid(long id, float posX, float posY,
						  ArrayList<ToggleNode> rowItems, ArrayList<ToggleNode> colItems, CircuitHost host) {
		super(id, posX, posY, host);
		this.rowItems = rowItems;
		this.colItems = colItems;
		allItems = new ArrayList<>();
		allItems.addAll(colItems);
		allItems.addAll(rowItems);
		// Each assignment replaces any listener the node already had. When a row changes, every
		// cell on that row becomes row value AND column value, with a null column value counting
		// as off. For example, row 2 turning on while column 0 is on and column 1 is null sets
		// grid[0][2] true and grid[1][2] false.
		for (final ToggleNode item : rowItems) {
			item.listener = new ToggleNode.ValueChangeListener() {
				@Override
				public void onChanged(boolean value) {
					int row = ConnectionGrid.this.rowItems.indexOf(item);
					for (int c = 0; c < ConnectionGrid.this.colItems.size(); c++) {
						Boolean value2 = ConnectionGrid.this.colItems.get(c).value;
						ConnectionGrid.this.grid[c][row] = value && value2 != null && value2;
					}
				}
			};
		}
		// The column listener mirrors the row one: the changed column's cells are recomputed
		// against each row's current value.
		for (final  ToggleNode item : colItems) {
			item.listener = new ToggleNode.ValueChangeListener() {
				@Override
				public void onChanged(boolean value) {
					int col = ConnectionGrid.this.colItems.indexOf(item);
					for (int r = 0; r < ConnectionGrid.this.rowItems.size(); r++) {
						Boolean value2 = ConnectionGrid.this.rowItems.get(r).value;
						ConnectionGrid.this.grid[col][r] = value && value2 != null && value2;
					}
				}
			};
		}
		updatePinCounts();
	}

	@Override
	public Identified findNodeAt(int px, int py) {
		Identified ref = null;
		if (containsPoint(px, py)) {
			// The nearest toggle in allItems becomes an InputSelection; with none found the
			// element itself is selected.
			NodeInfoSource np = findNearestPart(allItems, px, py);
			ref = (np != null) ? new InputSelection(elementId, np.getId()) : new ElementRef(this);
		}
		return ref;
	}

	@Override public void setPosition(float px, float py) {
		posX = px;
		posY = py;
		layoutBounds();
	}

	@Override public NodeInfoSource getExtraPart() {
		return null;
	}

	@Override public ArrayList<? extends NodeInfoSource> getParts() {
		return allItems;
	}

	@Override public void setIndex(int index) {
		this.index = index;
	}

	@Override public Strategy getConnectionById(long nodeId) {
		return new ColorMatrixStrategy(nodeId, posX, posY);
	}

	@Override public Link getInputPin(String id) {
		for (ToggleNode comp : allItems) {
			if (comp.info.id.equals(id)) {
				return comp.node;
			}
		}
		return null;
	}

	@Override public Link getOutputPin(String id) {
		return null;
	}

	@Override public int getNameResId() {
		return 35;
	}

	@Override
	public void collectInputs(ArrayList<UndoableAction> items) {
		for (ToggleNode comp : allItems) {
			comp.addEditItems(items);
		}
		items.add(new ItemAction(this));
	}

	@Override
	public void collectOutputs(ArrayList<UndoableAction> items) {
		for (ToggleNode comp : allItems) {
			comp.addRunItems(items);
		}
		items.add(new InvertedCommandFilter(new ItemAction(this)));
	}

}
