/*
 * A programmable-logic-array element: row toggle nodes are inputs, column nodes are outputs, and
 * each line of mask and selection is one AND term feeding the columns it selects. A change on any
 * row calls syncToggles, which queues one recalculation on the host's action queue. That
 * recalculation sets every column to the OR of its selected lines. The element also sizes itself
 * from its pin counts, draws a rotated rounded body, resolves pins by node id, and hands
 * connection code a PlaStrategy built from its layout.
 */
package app.circuit.element2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;

import java.util.ArrayList;

import app.board.controller.SelectionController;
import app.circuit.view.CircuitPainter;
import app.circuit.view.ElementResources;
import app.circuit.view.TimeFormat;
import app.command.InvertedCommandFilter;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.base.Strategy;
import app.flow.port.NodeInfo;
import app.flow.port.NodeInfoSource;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.InputSelection;
import app.selection.OutputSelection;
import app.strategy.pla.PlaStrategy;
import app.monitor.tasks.ActionQueue;
import app.ui.hooks.CircuitHost;
import app.ui.hooks.LabeledAction;
import app.util.link.Link;

public class MatrixShape extends PinnedElement {
	public ArrayList<ToggleNode> rowItems;
	public ArrayList<ObservableNode> colItems;
	// mask: per line, two entries per row item (even = direct, odd = inverted); selection: per line, one entry per column item
	public boolean[][] mask, selection;
	public ArrayList<NodeInfoSource> visibleItems;
	public Paint borderPaint, fillPaint;
	/**
	 * Gate for syncToggles: true means no recalculation is queued. It is cleared when one is
	 * scheduled and set again once that run finishes.
	 */
	public boolean dirty = true;

	public MatrixShape(long id, float posX, float posY,
					   ArrayList<ToggleNode> rowItems, ArrayList<ObservableNode> colItems,
					   boolean[][] mask, boolean[][] selection, CircuitHost host) {
		super(id, posX, posY, host);
		visibleItems = new ArrayList<>();
		this.rowItems = rowItems;
		this.colItems = colItems;
		this.mask = mask;
		this.selection = selection;
		visibleItems.addAll(rowItems);
		visibleItems.addAll(colItems);
		// Only rows get listeners, since columns are outputs written by the recalculation.
		for (ToggleNode comp : rowItems) {
			comp.listener = new ToggleNode.ValueChangeListener() {
				@Override
				public void onChanged(boolean value) {
					syncToggles();
				}
			};
		}
		updatePinCounts();

		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(ElementResources.dotColorIdle);
		borderPaint.setStrokeWidth(ElementResources.strokeWidth);
		fillPaint = new Paint();
		fillPaint.setColor(ElementResources.boardBackgroundColor);
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	}

	@Override public Identified findNodeAt(int px, int py) {
		Identified ref = null;
		if (containsPoint(px, py)) {
			// Rows are checked before columns, so where both are near, a row input wins.
			NodeInfoSource np = findNearestPart(rowItems, px, py);
			if (np != null) ref = new InputSelection(elementId, np.getId());
			if (ref == null) {
				np = findNearestPart(colItems, px, py);
				if (np != null) ref = new OutputSelection(elementId, np.getId());
			}
			if (ref == null) ref = new ElementRef(this);
		}
		return ref;
	}

	@Override public void setPosition(float px, float py) {
		posX = px;
		posY = py;
		layoutBounds();
	}

	@Override public android.util.Pair<Integer, Integer> getTypeSize() {
		// Each side is at least four pin spacings. For example, pinSpacing 20 with 3 top pins and
		// 6 left pins gives w 80 and h 120, reported as (120, 80) when rotated 90 or 270 degrees.
		int w = Math.max(pinSpacing * 4, Math.max(topPinCount, bottomPinCount) * pinSpacing);
		int h = Math.max(pinSpacing * 4, Math.max(leftPinCount, rightPinCount) * pinSpacing);
		if ((state == 90) || (state == 270)) {
			return new Pair<>(h, w);
		} else {
			return new Pair<>(w, h);
		}
	}

	@Override public NodeInfoSource getExtraPart() {
		return null;
	}

	@Override public ArrayList<? extends NodeInfoSource> getParts() {
		return visibleItems;
	}

	/**
	 * Recalculates every column output from the row inputs on each row change; only one recalculation is queued at a time.
	 */
	public final void syncToggles() {
		// A burst of row changes thus yields one queued run, and that run reads row values as they
		// stand when it executes.
		if (!dirty) return;
		dirty = false;
		((ActionQueue) ((SelectionController) host).host).schedule(new LabeledAction() {
			@Override
			public String getLabel() {
				return uuid;
			}

			@Override
			public void perform() {
				for (int c = 0, maxC = colItems.size(); c < maxC; c++) {
					ObservableNode col = colItems.get(c);
					boolean value = false;
					for (int r = 0, maxR = selection.length; r < maxR; r++) {
						if (selection[r][c]) { // the line feeds this column
							// A line with no mask entry set leaves on false, so it never drives a
							// column.
							boolean on = false;
							for (int mr = 0, maxMR = mask[r].length; mr < maxMR; mr++) {
								if (mask[r][mr]) {
									// Example: mask line {true, false, false, true} with row 0 on
									// and row 1 off passes, because entry 0 wants row 0 high and
									// entry 3 wants row 1 low. A null row value counts as low.
									boolean high = (mr % 2 == 0); // odd entries take the inverted row value
									Boolean rowItemVal = rowItems.get(mr / 2).value;
									boolean hit = ((rowItemVal != null) && rowItemVal) == high;
									if (!hit) {
										on = false;
										break;
									} else {
										on = true;
									}
								}
							}
							if (on) {
								value = true;
								break;
							}
						}
					}
					// Columns are written only when their value changes, with value2 set before
					// notifying.
					if (value != col.getValue()) {
						col.value2 = value;
						col.setValueAndNotify(value);
					}
				}
				// Reopening the gate after all columns are written lets the next row change
				// schedule a fresh run.
				dirty = true;
			}
		});
	}

	public boolean isFilled() {
		return true;
	}

	public boolean isClosed() {
		return true;
	}

	@Override public Strategy getConnectionById(long nodeId) {
		// New NodeInfo objects are built from each node's id, position, count position and text
		// flag. Mask and selection go through TimeFormat.copy before reaching the strategy.
		ArrayList<NodeInfo> rows = new ArrayList<>(rowItems.size());
		for (ToggleNode item : rowItems) rows.add(new NodeInfo(item.info.id, item.info.position, item.info.countPosition, item.info.showText));
		ArrayList<NodeInfo> cols = new ArrayList<>(colItems.size());
		for (ObservableNode item : colItems) cols.add(new NodeInfo(item.info.id, item.info.position, item.info.countPosition, item.info.showText));
		return new PlaStrategy(nodeId, posX, posY, rows, cols, TimeFormat.copy(mask), TimeFormat.copy(selection), isFilled(), isClosed());
	}

	@Override public void draw2(Canvas canvas, boolean selected, boolean labelsVisible) {
		borderPaint.setColor((selected) ? ElementResources.dotColorOn : ElementResources.dotColorIdle);
		// Pins are drawn before the rotation is applied. Body and labels are drawn inside the
		// rotated canvas, which is restored only if it was rotated.
		if (visibleItems != null) {
			for (NodeInfoSource comp : visibleItems) {
				drawPin(canvas, host, comp, selected);
			}
		}
		if (state != 0) {
			canvas.save();
			canvas.rotate(state, posX, posY);
		}
		float sx1 = posX - getRotatedWidth() / 2f;
		float sy1 = posY - getRotatedHeight() / 2f;
		canvas.translate(sx1, sy1);
		// Fill goes first so the border stays on top. The corner radius pinSpacing / 5 is integer
		// division; for example, 12 gives 2.
		canvas.drawRoundRect(0, 0, getRotatedWidth(), getRotatedHeight(), pinSpacing / 5, pinSpacing / 5, fillPaint);
		canvas.drawRoundRect(0, 0, getRotatedWidth(), getRotatedHeight(), pinSpacing / 5, pinSpacing / 5, borderPaint);

		if (renderer != null) renderer.draw(canvas);

		canvas.translate(-sx1, -sy1);
		if (visibleItems != null) {
			for (NodeInfoSource comp : visibleItems) {
				CircuitPainter.drawElementLabel(canvas, comp, state, posX, posY, getRotatedWidth(), getRotatedHeight());
			}
		}
		if (state != 0) {
			canvas.restore();
		}
		if (labelsVisible) {
			drawLabel(canvas);
		}
	}

	@Override public Link getInputPin(String id) {
		for (ToggleNode comp : rowItems) {
			if (comp.info.id.equals(id)) {
				return comp.node;
			}
		}
		return null;
	}

	@Override public Link getOutputPin(String id) {
		for (ObservableNode comp : colItems) {
			if (comp.info.id.equals(id)) {
				return comp.node;
			}
		}
		return null;
	}

	@Override public int getNameResId() {
		return 39;
	}

	@Override
	public void collectInputs(ArrayList<UndoableAction> actions) {
		for (ToggleNode comp : rowItems) {
			comp.addEditItems(actions);
		}
		for (ObservableNode comp : colItems) {
			comp.addEditItems(actions);
		}
		actions.add(new ItemAction(this));
	}

	@Override
	public void collectOutputs(ArrayList<UndoableAction> actions) {
		for (ToggleNode comp : rowItems) {
			comp.addRunItems(actions);
		}
		for (ObservableNode comp : colItems) {
			comp.addRunItems(actions);
		}
		actions.add(new InvertedCommandFilter(new ItemAction(this)));
	}
}
