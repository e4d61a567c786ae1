/*
 * An element with one toggle input and no outputs that tracks the toggle in switchedOn. When the
 * value changes, it asks the host to highlight or unhighlight it, keyed by its uuid. The run
 * action list ends with a ToggleResetListener whose redo clears the highlight unconditionally. Hit
 * testing selects the input or the element, and getInputPin returns the node for any id.
 */
package app.circuit.element2;

import java.util.ArrayList;

import app.board.controller.SelectionController;
import app.command.InvertedCommandFilter;
import app.command.base.Action;
import app.command.base.CommandUtils;
import app.command.base.EditContext;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.base.Strategy;
import app.flow.create.FlashlightStrategy;
import app.flow.port.NodeInfoSource;
import app.flow.port.ToggleNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.InputSelection;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;

public class ToggleSwitch extends PinnedElement {
	public boolean switchedOn;
	public ToggleNode item;

	public ToggleSwitch(long id, ToggleNode item, float posX, float posY, CircuitHost host) {
		super(id, posX, posY, host);
		this.item = item;
		// Replaces any listener the node already had. Repeated values are ignored, so
		// setHighlighted runs only on real changes. The host must be a SelectionController.
		this.item.listener = new ToggleNode.ValueChangeListener() {
			@Override
			public void onChanged(boolean value) {
				if (switchedOn == value) return;
				switchedOn = value;
				((SelectionController) host).setHighlighted(value, uuid);
			}
		};
		updatePinCounts();
	}

	@Override public Identified findNodeAt(int px, int py) {
		Identified ref = null;
		if (containsPoint(px, py)) {
			if (hasHitAt(item, px, py)) {
				ref = new InputSelection(elementId, item.info.id);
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
		return new FlashlightStrategy(nodeId, posX, posY);
	}

	@Override public Link getInputPin(String id) {
		return item.node;
	}

	@Override public Link getOutputPin(String id) {
		return null;
	}

	@Override public int getNameResId() {
		return 68;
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
		actions.add(new ToggleResetListener());
	}

	/**
	 * Undo does nothing and reports success. Redo clears the highlight whether or not the switch
	 * is on, leaving switchedOn unchanged; execute goes through CommandUtils.redo.
	 */
	public class ToggleResetListener implements Action {
		public ToggleResetListener() {
		}
		@Override
		public boolean undo(EditContext ctx) {
			return true;
		}
		@Override
		public boolean redo(EditContext ctx) {
			((SelectionController) host).setHighlighted(false, uuid);
			return true;
		}
		@Override public boolean execute(EditContext ctx) {
			return CommandUtils.redo(this, ctx);
		}
	}
}
