/*
 * An element with one output node and no inputs, like ChoiceShape except that its node's value2 is
 * set true at construction and each getConnectionById builds a ConstantHighStrategy at the current
 * position. Hit testing picks the node or the element. getOutputPin returns the node for any id,
 * while getInputPin and getParts give null. Edit and run lists take the node's actions, then an
 * ItemAction for the element, inverted for the run list.
 */
package app.circuit.element2;

import java.util.ArrayList;

import app.command.InvertedCommandFilter;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.base.Strategy;
import app.flow.port.NodeInfoSource;
import app.flow.port.ObservableNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.OutputSelection;
import app.strategy.constant.ConstantHighStrategy;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;

public class SingleChoiceShape extends PinnedElement {
	public ObservableNode item;

	public SingleChoiceShape(long id, ObservableNode item, float posX, float posY, CircuitHost host) {
		super(id, posX, posY, host);
		this.item = item;
		this.item.value2 = true;
		updatePinCounts();
	}

	/**
	 * Null outside the element; a hit on the node gives an OutputSelection keyed by its info id.
	 */
	@Override public Identified findNodeAt(int px, int py) {
		Identified ref = null;
		if (containsPoint(px, py)) {
			if (hasHitAt(item, px, py)) {
				ref = new OutputSelection(elementId, item.info.id);
			} else {
				ref = new ElementRef(this);
			}
		}
		return ref;
	}

	@Override public void setPosition(float px, float py) {
		posX = px;
		posY = py;
		layoutBounds();
	}

	@Override public ArrayList<? extends NodeInfoSource> getParts() {
		return null;
	}

	@Override public NodeInfoSource getExtraPart() {
		return item;
	}

	@Override public Strategy getConnectionById(long nodeId) {
		return new ConstantHighStrategy(nodeId, posX, posY);
	}

	@Override public Link getInputPin(String id) {
		return null;
	}

	@Override public Link getOutputPin(String id) {
		return item.node;
	}

	@Override public int getNameResId() {
		return 23;
	}

	@Override
	public void collectInputs(ArrayList<UndoableAction> actions) {
		item.addEditItems(actions);
		actions.add(new ItemAction(this));
	}

	@Override
	public void collectOutputs(ArrayList<UndoableAction> actions) {
		item.addRunItems(actions);
		actions.add(new InvertedCommandFilter(new ItemAction(this)));
	}
}
