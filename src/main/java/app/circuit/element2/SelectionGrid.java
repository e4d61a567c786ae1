/*
 * An input-only element that mirrors each toggle node's value into a fixed boolean array, at the
 * node's position in its list. Listeners set up in the constructor do the mirroring, and hit
 * testing, input pin lookup and the edit/run action lists walk the same list. It has no output
 * pins, builds a new Disp14Strategy at its position for connections, and stores an index through
 * IndexHolder.
 */
package app.circuit.element2;

import java.util.ArrayList;

import app.command.InvertedCommandFilter;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.base.Strategy;
import app.flow.create.Disp14Strategy;
import app.flow.port.NodeInfoSource;
import app.flow.port.ToggleNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.InputSelection;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;

public class SelectionGrid extends PinnedElement implements IndexHolder {
	public ArrayList<ToggleNode> items;
	public int index;
	/**
	 * The listener writes flags at the item's list index, so items may hold at most 14 nodes.
	 */
	public boolean[] flags = new boolean[14]; // one flag per item

	public SelectionGrid(long id, float posX, float posY,
						  ArrayList<ToggleNode> items, CircuitHost host) {
		super(id, posX, posY, host);
		this.items = items;
		// Each assignment replaces any listener the node already had; indexOf finds the node's
		// first position in items.
		for (final ToggleNode item : items) {
			item.listener = new ToggleNode.ValueChangeListener() {
				@Override
				public void onChanged(boolean value) {
					flags[SelectionGrid.this.items.indexOf(item)] = value;
				}
			};
		}
		updatePinCounts();
	}

	@Override
	public Identified findNodeAt(int px, int py) {
		Identified ref = null;
		if (containsPoint(px, py)) {
			// The nearest toggle becomes an InputSelection; with none found the element itself is
			// selected.
			NodeInfoSource np = findNearestPart(items, px, py);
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
		return items;
	}

	@Override public void setIndex(int index) {
		this.index = index;
	}

	@Override public Strategy getConnectionById(long nodeId) {
		return new Disp14Strategy(nodeId, posX, posY);
	}

	@Override public Link getInputPin(String id) {
		for (ToggleNode comp : items) {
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
		return 38;
	}

	@Override
	public void collectInputs(ArrayList<UndoableAction> actions) {
		for (ToggleNode comp : items) {
			comp.addEditItems(actions);
		}
		actions.add(new ItemAction(this));
	}

	@Override
	public void collectOutputs(ArrayList<UndoableAction> actions) {
		for (ToggleNode comp : items) {
			comp.addRunItems(actions);
		}
		actions.add(new InvertedCommandFilter(new ItemAction(this)));
	}
}
