/*
 * A board element that holds its own list of circuit elements, rebuilt from a command history, and
 * exposes chosen inner pins as its outer connections. The constructor replays the commands, undoes
 * redoSteps of them, and fixes the next free id. It then links each external node both ways to the
 * inner Link that its selection resolves to. Lookup and removal keep elements, elementsById and
 * the pin tables in step. getConnectionById snapshots this state into a CircuitStrategy.
 * SimulateHandler, added to the collected actions, switches contained clocks on or off.
 */
package app.board.controller;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;

import app.ui.hooks.CircuitHost;
import app.circuit.element.CircuitElement;
import app.circuit.element2.ClockElement;
import app.circuit.element2.DistanceHitElement;
import app.circuit.element2.OrGate;
import app.circuit.element2.PinnedElement;
import app.circuit.view.CircuitPainter;
import app.circuit.view.ElementResources;
import app.command.CommandStack;
import app.command.InvertedCommandFilter;
import app.command.base.Action;
import app.command.base.Command;
import app.command.base.CommandUtils;
import app.command.base.EditContext;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.port.NodeInfo;
import app.flow.port.NodeInfoAdapter;
import app.flow.port.NodeInfoSource;
import app.flow.base.Strategy;
import app.model.strategy.CircuitStrategy;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.InputSelection;
import app.selection.Selection;
import app.meltero.MelteRo;
import app.util.link.Link;

import com.jallevex.logiccircuitsimulator.view.BoardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class Subcircuit extends PinnedElement implements EditContext {
	public String title2;

	public CircuitHost host2;

	// list of connections of external nodes to our sub-nodes
	public ArrayList<NodeInfoAdapter> connections = new ArrayList<>();
	// copies of the connected pins' info
	public ArrayList<NodeInfo> pinRefs = new ArrayList<>();

	/**
	 * Maps a connection id to the inner selection whose resolved Link drives that outer pin.
	 */
	public HashMap<String, Selection> inputPins = new HashMap<>();
	/**
	 * Scratch collections for hasElement, which clears them at the start of each call.
	 */
	public ArrayList<NodeInfo> removedPinRefs = new ArrayList<>();
	public ArrayList<NodeInfoAdapter> removedConnections = new ArrayList<>();
	public HashSet<String> removedIds = new HashSet<>();

	/**
	 * Selects which of the two hit-testing branches findElementAt takes.
	 */
	public final boolean nearestHitOnly;

	// contained elements
	public ArrayList<CircuitElement> elements = new ArrayList<>();

	public ArrayList<MelteRo> diagrams;
	public LongSparseArray<CircuitElement> elementsById = new LongSparseArray<>();
	public HashSet<Long> usedIds = new HashSet<>();
	/**
	 * After construction, one above the largest element id seen.
	 */
	public long maxId;

	public Paint strokePaint;
	public Paint fillPaint;

	public Subcircuit(long id, float posX, float posY,
					  String title, ArrayList<Command> commands, CircuitHost host,
					  ArrayList<NodeInfoAdapter> connections, HashMap<String, Selection> inputPins,
					  boolean nearest, int redoSteps, ArrayList<MelteRo> diagrams) {
		super(id, posX, posY, host);
		this.diagrams = diagrams;
		history = new CommandStack<>(this);
		host2 = host;
		nearestHitOnly = nearest;
		for (Command command : commands) {
			history.push(command);
		}
		// maxId is taken both before and after the undo steps, and max never decreases. If undoing
		// drops element 7 and leaves 3, maxId still ends at 8.
		if (!elements.isEmpty()) {
			for (CircuitElement element : elements) {
				maxId = Math.max(maxId, element.elementId);
			}
		}
		// Each undone command moves to the redo stack, so it can be redone later.
		for (int step = 0; step < redoSteps; step++) {
			undoLast();
		}
		if (!elements.isEmpty()) {
			for (CircuitElement element : elements) {
				maxId = Math.max(maxId, element.elementId);
			}
		}
		maxId++;

		for (NodeInfoAdapter connectionNode : connections) {
			// map our node to contained selection if available
			String id2 = connectionNode.info.id;
			Selection selection = inputPins.get(id2);
			// A selection that resolves to null skips the connection, which then appears in none
			// of connections, inputPins or pinRefs.
			Link input = selection.resolve(this);
			if (input == null) {
				continue;
			}

			// connect internally
			this.connections.add(connectionNode);
			this.inputPins.put(id2, selection);
			// The link is set in both directions so values pass either way between outer node and
			// inner pin.
			connectionNode.node.setNext(input);
			input.setNext(connectionNode.node);

			// update to new driving value
			connectionNode.node.setValue((Boolean) input.getValue());
		}

		// keep track of pin references for newly assigned elements
		for (NodeInfoAdapter connection : this.connections) {
			// The copies follow the order of the kept connections.
			pinRefs.add(connection.info.copy());
		}

		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(ElementResources.dotColorIdle);
		strokePaint.setStrokeWidth(ElementResources.strokeWidth);

		fillPaint = new Paint();
		fillPaint.setColor(ElementResources.boardBackgroundColor);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		updatePinCounts();

		title2 = title;
	}

	@Override
	public Identified findNodeAt(int x, int y) {
		return findElementAt(x, y);
	}

	@Override
	public void setPosition(float x, float y) {
		posX = x;
		posY = y;

		layoutBounds();
	}

	@Override
	public Pair<Integer, Integer> getTypeSize() {
		// Example: with pinSpacing 10, eight left pins and fewer elsewhere, w = max(60, 80) = 80
		// and h = 60. At state 90 they swap, and the pair is returned as (h, w).
		int h = pinSpacing * 6;
		h = Math.max(h, pinSpacing * Math.max(topPinCount, bottomPinCount));
		int w = pinSpacing * 6;
		w = Math.max(w, pinSpacing * Math.max(leftPinCount, rightPinCount));

		// swap if rotated
		if (state == 90 || state == 270) {
			int tmp = h;
			h = w;
			w = tmp;
		}

		return new Pair<>(h, w);
	}

	@Override
	public NodeInfoSource getExtraPart() {
		return null;
	}

	@Override
	public ArrayList<? extends NodeInfoSource> getParts() {
		return connections;
	}

	public RectF bounds2 = new RectF();
	public RectF getBounds() {
		RectF bounds = new RectF();
		for (CircuitElement element : elements) {
			// The first element seeds the box while it has zero width or height. Here top takes
			// the larger and bottom the smaller value, and the padding below keeps that
			// orientation. With no elements the result is (-pinSpacing, pinSpacing, pinSpacing,
			// -pinSpacing).
			if (bounds.width() == 0 || bounds.height() == 0) {
				bounds.set(element.boundLeft, element.boundTop, element.boundRight, element.boundBottom);
			}
			bounds.set(
					Math.min(bounds.left, element.boundLeft),
					Math.max(bounds.top, element.boundTop),
					Math.max(bounds.right, element.boundRight),
					Math.min(bounds.bottom, element.boundBottom)
			);
		}

		// extend bounds
		bounds.left -= pinSpacing;
		bounds.right += pinSpacing;
		bounds.top += pinSpacing;
		bounds.bottom -= pinSpacing;

		return bounds;
	}

	public String getLabel() {
		// use user-defined display name first if non-empty
		if (displayName != null) {
			return displayName;
		} else if (!TextUtils.isEmpty(title2)) {
			// use supplied title if available
			return title2;
		}
		return title;
	}

	public void propagateState(boolean enabled) {
		// pass the state on to contained clocks and nested subcircuits
		for (CircuitElement element : elements) {
			if (element instanceof ClockElement) {
				((ClockElement) element).setListening(enabled, this);
			} else if (element instanceof Subcircuit) {
				((Subcircuit) element).propagateState(enabled);
			}
		}
	}

	public Identified findElementAt(int x, int y) {
		if (nearestHitOnly) { // nearest-hit only: check each element individually
			Identified hit = null;
			Identified nearestDistanceHit = null;
			Identified fallbackHit = null;
			Identified inputHit = null;
			// A one-slot out-parameter that findNearestNodeAt fills with the hit distance.
			double[] distance = new double[1];
			double minDistance = Integer.MAX_VALUE;
			// reverse order to ensure z-stacking is respected
			for (int n = elements.size() - 1; n >= 0; n--) {
				CircuitElement obj = elements.get(n);
				if (obj instanceof DistanceHitElement) {
					distance[0] = Integer.MAX_VALUE;
					hit = ((DistanceHitElement) obj).findNearestNodeAt(x, y, distance);
					if (hit != null) {
						// The comparison is strict, so on a tie the earlier scanned hit, the one
						// nearer the list end, is kept.
						if (distance[0] < minDistance) {
							nearestDistanceHit = hit;
							minDistance = distance[0];
						}
					}
				} else {
					hit = obj.findNodeAt(x, y);
				}

				if (hit != null) {
					if (hit instanceof Selection) {
						// Only the first pin hit is kept, which is the topmost one.
						if (inputHit == null) {
							inputHit = hit;
						}
					} else if (hit instanceof ElementRef) {
						ElementRef eref = (ElementRef) hit;
						if (!(eref.element instanceof DistanceHitElement)) {
							// use first candidate
							if (fallbackHit == null) {
								fallbackHit = hit;
							}
						}
					}
				}
			}

			// drop the pin hit if the nearest distance hit lies closer than the pin's element
			if (inputHit != null && nearestDistanceHit != null) {
				Link input = ((Selection) inputHit).resolve(this);
				// The pin is dropped only when it resolves to an OrGate. Example: minDistance 3
				// with the gate centre 5 away drops the pin.
				if (input instanceof OrGate) {
					OrGate gate = (OrGate) input;
					if (minDistance < Math.hypot(x - gate.posX, y - gate.posY)) {
						inputHit = null;
					}
				}
			}
			hit = fallbackHit != null ? fallbackHit : inputHit;
			// choose best: element > pin > mindist
			hit = hit != null ? hit : nearestDistanceHit;

			// move the hit element to the front for pin hits, else to the back
			if (hit != null) {
				int index = 0;
				for (CircuitElement element : elements) {
					if (element.elementId == hit.getId()) {
						break;
					}
					index++;
				}
				// If no element has the hit's id, index equals size and the order is left alone.
				// The scan runs from the end, so an element moved to the back is tested first next
				// time.
				if (index < elements.size()) {
					CircuitElement element = elements.remove(index);
					if (hit == inputHit) {
						elements.add(0, element);
					} else {
						elements.add(element);
					}
				}
			}

			return hit;
		}

		// simple bounds-check: use internal selection instead of picking elements directly
		if (containsPoint(x, y)) {
			// choose closest input node
			NodeInfoSource part = findNearestPart(connections, x, y);
			if (part != null) {
				return new InputSelection(elementId, part.getId());
			} else {
				// forward circuit-element context
				return new ElementRef(this);
			}
		}
		return null;
	}

	public CommandStack<Command> history;

	/**
	 * Moves the last undo command onto the redo stack and undoes it. On success it lowers
	 * changeCount, notifies the board's change listener and redraws. The model of history's owner
	 * must be a SelectionController. If the undo fails, both moves are reversed and false is
	 * returned.
	 */
	public boolean undoLast() {
		if (!history.undoItems.isEmpty()) {
			ArrayList<Command> undoItems = history.undoItems;
			Command command = undoItems.remove(undoItems.size() - 1);
			if (!history.redoItems.add(command)) {
				history.undoItems.add(command);
			} else {
				if (command.undo(history.owner)) {
					history.changeCount--;
					BoardView view = (BoardView) ((SelectionController) history.owner.getModel()).boardView;
					BoardView.ChangeListener listener = view.changeListener;
					if (listener != null) {
						listener.onChanged();
					}
					view.invalidate();
					return true;
				}
				// undo failed: restore the stacks
				history.undoItems.add(command);
				ArrayList<Command> redoItems = history.redoItems;
				redoItems.remove(redoItems.size() - 1);
			}
		}
		return false;
	}

	@Override
	public boolean hasElement(long elementId2) {
		// remove internal input references
		removedIds.clear();
		removedPinRefs.clear();
		removedConnections.clear();

		for (Map.Entry<String, Selection> selection : inputPins.entrySet()) {
			if (selection.getValue().elementId == elementId2) {
				removedIds.add(selection.getKey());
			}
		}

		// ids
		for (String id : removedIds) {
			inputPins.remove(id);
		}

		// pinRefs
		for (NodeInfo part : pinRefs) {
			if (removedIds.contains(part.id)) {
				removedPinRefs.add(part);
			}
		}
		pinRefs.removeAll(removedPinRefs);

		// connections
		for (NodeInfoAdapter part : connections) {
			if (removedIds.contains(part.info.id)) {
				removedConnections.add(part);
			}
		}
		connections.removeAll(removedConnections);

		// remove internal element
		elementsById.remove(elementId2);
		int index = 0;
		for (CircuitElement element : elements) {
			if (element.elementId == elementId2) {
				break;
			}
			index++;
		}
		elements.remove(index);

		((SelectionController) host2).selection.clear();
		return true;
	}

	@Override
	public boolean insertElement(CircuitElement obj) {
		boolean result = true;

		for (CircuitElement element : elements) {
			if (element.elementId == obj.elementId) {
				// A duplicate id throws before anything is added, so an id appears at most once in
				// elements and elementsById.
				throw new RuntimeException();
			}
		}
		elements.add(obj);
		elementsById.put(obj.elementId, obj);

		return result;
	}

	@Override
	public CircuitElement getElement(long elementId2) {
		CircuitElement element = elementsById.get(elementId2);
		return element;
	}

	@Override
	public CircuitHost getModel() {
		return host2;
	}

	@Override
	public Strategy<Subcircuit> getConnectionById(long newId) {
		ArrayList<NodeInfo> info = null;
		HashMap<String, Selection> input = null;
		ArrayList<Command> commands = null;
		int undoCount = 0;
		ArrayList<MelteRo> diagrams2 = null;
		String title = null;

		// create copy of internal data for strategy reset
		info = new ArrayList<>(pinRefs.size());
		for (NodeInfo part : pinRefs) {
			info.add(part.copy());
		}
		input = new HashMap<>();
		for (Map.Entry<String, Selection> selection : inputPins.entrySet()) {
			Selection sel = selection.getValue();
			sel = sel.create(sel.elementId, sel.ioId);
			input.put(selection.getKey(), sel);
		}
		// simple (non-registered) undo/redo copy of commands
		commands = new ArrayList<>(history.undoItems);
		for (int z = history.redoItems.size() - 1; z >= 0; z--) {
			commands.add(history.redoItems.get(z));
		}

		undoCount = history.redoItems.size();
		diagrams2 = new ArrayList<>();
		for (MelteRo diagram : diagrams) {
			diagrams2.add(diagram.copy());
		}
		title = title2;

		return new CircuitStrategy(newId, posX, posY, title, commands, info, input, undoCount, diagrams2);
	}

	@Override
	public void draw2(Canvas canvas, boolean selected, boolean labelsVisible) {
		// The outline turns to the "on" colour while selected.
		int isOn = ElementResources.dotColorIdle;
		if (selected) {
			isOn = ElementResources.dotColorOn;
		}
		strokePaint.setColor(isOn);

		ArrayList<? extends NodeInfoSource> parts = connections;
		if (parts != null) {
			for (NodeInfoSource part : parts) {
				drawPin(canvas, host2, part, selected);
			}
		}

		// The box and pin labels are drawn rotated about the centre. The title is drawn after the
		// restore, so it stays upright.
		if (state != 0) {
			canvas.save();
			canvas.rotate(state, posX, posY);
		}
		float leftPos = posX - getRotatedWidth() / 2.0f;
		float topPos = posY - getRotatedHeight() / 2.0f;

		canvas.translate(leftPos, topPos);
		canvas.drawRoundRect(0, 0, getRotatedWidth(), getRotatedHeight(),
				pinSpacing /5, pinSpacing /5, fillPaint);
		canvas.drawRoundRect(0, 0, getRotatedWidth(), getRotatedHeight(),
				pinSpacing /5, pinSpacing /5, strokePaint);
		if (renderer != null) {
			renderer.draw(canvas);
		}
		canvas.translate(-leftPos, -topPos);

		if (parts != null) {
			for (NodeInfoSource part : parts) {
				CircuitPainter.drawElementLabel(canvas, part, state, posX, posY,
						getRotatedWidth(), getRotatedHeight());
			}
		}

		if (state != 0) {
			canvas.restore();
		}

		CircuitPainter.drawBoldLabel(canvas, getLabel(), posX, posY, Paint.Align.CENTER);
	}

	@Override
	public Link getInputPin(String name) {
		Link result = null;
		// Input and output lookups both search connections by id and return the node, or null when
		// none matches.
		for (NodeInfoAdapter connection : connections) {
			if (connection.info.id.equals(name)) {
				return connection.node;
			}
		}
		return result;
	}

	@Override
	public Link getOutputPin(String label) {
		Link result = null;
		for (NodeInfoAdapter part : connections) {
			if (part.info.id.equals(label)) {
				return part.node;
			}
		}
		return result;
	}

	@Override
	public int getNameResId() {
		return 2;
	}

	@Override
	public void collectInputs(ArrayList<UndoableAction> inputs) {
		// Connection node actions come first, then the element and simulation actions;
		// collectOutputs wraps the same two in InvertedCommandFilter.
		for (NodeInfoSource part : connections) {
			part.getNode().collectInputs(inputs);
		}
		inputs.add(new ItemAction(this));
		// simulation and elements
		inputs.add(new SimulateHandler());
	}

	@Override
	public void collectOutputs(ArrayList<UndoableAction> outputs) {
		for (NodeInfoSource part : connections) {
			part.getNode().collectOutputs(outputs);
		}
		outputs.add(new InvertedCommandFilter(new ItemAction(this)));
		// simulation and elements
		outputs.add(new InvertedCommandFilter(new SimulateHandler()));
	}

	/**
	 * Undo disables and redo enables the contained clocks; execute goes through CommandUtils.redo.
	 */
	public class SimulateHandler implements Action {
		@Override
		public boolean undo(EditContext target) {
			propagateState(false);
			return true;
		}

		@Override
		public boolean redo(EditContext target) {
			propagateState(true);
			return true;
		}

		@Override
		public boolean execute(EditContext target) {
			return CommandUtils.redo(this, target);
		}
	}

}
