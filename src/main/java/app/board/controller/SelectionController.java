/*
 * Holds the board's current selection and selection mode, and turns taps on the board into
 * selection changes or new path elements. The overridden add, remove and clear methods of the
 * selection list call notifyBoardChanged, so the board view's listener hears onEditStarted.
 * handleClick dispatches on the current mode. In CREATE_PATH_LINK it gathers two endpoint
 * selections and then pushes a CreateElementCommand onto board.history. draw paints elements,
 * graph-panel labels, input-pin labels and, while linking, connection dots for the pending
 * endpoints. The remaining methods pass highlight, sound-stream and tick-listener changes on to
 * the feedback controller, the animation clock and the view's listener.
 */
package app.board.controller;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import app.circuit.element.CircuitElement;
import app.circuit.element2.DistanceHitElement;
import app.circuit.element2.JunctionElement;
import app.circuit.element2.OrGate;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.InputSelection;
import app.selection.Selection;
import app.meltero.Signal;
import app.meltero.MelteRo;
import app.util.link.Link;
import app.flow.base.Strategy;
import app.command.element.CreateElementCommand;
import app.ui.hooks.CircuitHost;
import app.ui.hooks.Selectable;
import c.b.a.circuit.path.offset.OffsetPathStrategy;
import app.monitor.tasks.ActionQueue;
import app.circuit.view.CircuitPainter;
import app.circuit.view.ElementResources;

import com.jallevex.logiccircuitsimulator.view.BoardView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;

public class SelectionController implements CircuitHost {
	public Subcircuit board;
	/**
	 * The add, addAll, remove(Object) and removeAll overrides notify only when the list really
	 * changed. The clear, remove(int), add(int, ...) and removeRange overrides notify every time,
	 * even when the list was already empty. The set method is not overridden and does not notify.
	 */
	public ArrayList<Identified> selection = new ArrayList<Identified>() {
		@Override public void add(int index, Identified object) {
			super.add(index, object);
			notifyBoardChanged(SelectionController.this);
		}

		@Override public boolean add(Identified object) {
			boolean added = super.add(object);
			if (added) notifyBoardChanged(SelectionController.this);
			return added;
		}

		@Override public boolean addAll(int index, Collection<? extends Identified> collection) {
			boolean added = super.addAll(index, collection);
			if (added) notifyBoardChanged(SelectionController.this);
			return added;
		}

		@Override public boolean addAll(Collection<? extends Identified> collection) {
			boolean added = super.addAll(collection);
			if (added) notifyBoardChanged(SelectionController.this);
			return added;
		}

		@Override public void clear() {
			super.clear();
			notifyBoardChanged(SelectionController.this);
		}

		@Override public Identified remove(int index) {
			Identified removed = super.remove(index);
			notifyBoardChanged(SelectionController.this);
			return removed;
		}

		@Override public boolean remove(Object object) {
			boolean removed = super.remove(object);
			if (removed) notifyBoardChanged(SelectionController.this);
			return removed;
		}

		@Override public boolean removeAll(Collection<?> collection) {
			boolean removed = super.removeAll(collection);
			if (removed) notifyBoardChanged(SelectionController.this);
			return removed;
		}

		@Override public void removeRange(int fromIndex, int toIndex) {
			super.removeRange(fromIndex, toIndex);
			notifyBoardChanged(SelectionController.this);
		}
	};

	public enum Mode {SELECT_ELEMENT, SELECT_IO, MULTIPLE_SELECT, CREATE_PATH_LINK, INTERACTION}
	/**
	 * SELECT_ELEMENT is the starting mode; handleClick reads this field after each step, because
	 * applyMode can change it through the view.
	 */
	public Mode mode = Mode.SELECT_ELEMENT;
	public Selectable host;
	public AnimationClock clock;
	public ElementVisibility sensorHub;
	public FeedbackController feedback;
	public ResourcesProvider boardView;

	/**
	 * The board field is not set here; it must be assigned before draw, handleClick or addElement
	 * run, because they dereference it.
	 */
	public SelectionController(Selectable host, Marker marker, AnimationClock clock, ElementVisibility sensorHub, FeedbackController feedback, ResourcesProvider boardView) {
		this.host = host;
		this.clock = clock;
		this.boardView = boardView;
		this.sensorHub = sensorHub;
		this.feedback = feedback;
	}

	/**
	 * Returns silently when there is no view or no listener; otherwise the provider must be a
	 * BoardView, or the cast throws ClassCastException.
	 */
	public static void notifyBoardChanged(SelectionController controller) {
		ResourcesProvider boardView = controller.boardView;
		if (boardView == null || ((BoardView)boardView).listener == null) return;
		((BoardView)boardView).listener.onEditStarted();
	}

	/**
	 * The selection is cleared and the mode is set before the new element is added. If the element
	 * were added first, the clear that setMode does on a mode change would remove it again.
	 */
	public void addElement(Strategy strategy) {
		CreateElementCommand cmd = new CreateElementCommand(strategy);
		board.history.push(cmd);
		selection.clear();
		setMode(Mode.SELECT_ELEMENT);
		selection.add(new ElementRef(board.getElement(strategy.nodeId)));
	}

	public void draw(Canvas canvas, RectF boundingRect, boolean labelsVisible) {
		Subcircuit board = this.board;
		ArrayList<Identified> hits = selection;
		// Rebuilds usedIds from the selected ElementRefs, so each draw2 call can tell whether its
		// element is selected.
		if (board.nearestHitOnly) {
			board.usedIds.clear();
			for (Identified item : hits) {
				if (item instanceof ElementRef)board.usedIds.add(item.getId());
			}
				// Distance-hit elements are drawn first, with no labels and no culling, so the
				// elements drawn after them paint on top.
				for (CircuitElement e : board.elements) {
					if (e instanceof DistanceHitElement) {
						e.draw2(canvas, board.usedIds.contains(e.elementId), false);
					}
				}
			// Junctions and distance-hit elements are skipped here; the rest are culled against
			// boundingRect before drawing.
			for (CircuitElement e : board.elements) {
				if (e instanceof JunctionElement || e instanceof DistanceHitElement) continue;
				e.copyBoundsTo(board.bounds2);
				// bounds are flipped vertically before the visibility test
				float t = board.bounds2.top; board.bounds2.top = board.bounds2.bottom; board.bounds2.bottom = t;
				if (!RectF.intersects(boundingRect, board.bounds2)) continue;
				e.draw2(canvas, board.usedIds.contains(e.elementId), labelsVisible);
			}

				// Each visible panel's signals that resolve to an OrGate get a label of the form
				// panel name, colon, signal name; for example, panel "A" with signal "clk" gives
				// "A: clk". The label is drawn through board.host2, which must be a
				// SelectionController.
				for (MelteRo graphPanel : board.diagrams) {
					if (!graphPanel.visible) continue;
					for (Signal signalNode : graphPanel.signals) {
						Link link = signalNode.selection.resolve(board);
						if (link instanceof OrGate) {
							CircuitHost boardStateListener = board.host2;
							((SelectionController)boardStateListener).drawLabel(canvas, (OrGate)link, graphPanel.name + ": " + signalNode.name);
						}
					}
				}
			}

		// Input-pin labels are drawn whether or not nearestHitOnly is set, each labelled with its
		// map key.
		for (Map.Entry<String, Selection> entry : board.inputPins.entrySet()) {
			Link link = entry.getValue().resolve(board);
			if (link instanceof OrGate) {
				drawLabel(canvas, (OrGate)link, entry.getKey());
			}
		}

		// In CREATE_PATH_LINK, every selected item is cast to Selection and its resolved link is
		// cast to OrGate. So in this mode the selection may hold only endpoints that resolve to
		// gates.
		if (mode != Mode.CREATE_PATH_LINK) return;
		for (Identified item : selection) {
			Link link = ((Selection)item).resolve(board);
			Objects.requireNonNull((BoardView)boardView);
			CircuitPainter.drawConnectionDot(canvas, (OrGate)link, true, true);
		}
	}

	/**
	 * The shared labelPaint is built once and reused, so its style is set only when it is first
	 * created. Between save and restore, the canvas is scaled by 2 around the gate's position,
	 * which doubles the text and dot there without changing any later drawing.
	 */
	public void drawLabel(Canvas canvas, OrGate orGate, String label) {
		Objects.requireNonNull((BoardView)boardView);
		Paint paint = CircuitPainter.labelPaint;
		if (paint == null) {
			CircuitPainter.labelPaint = paint = new Paint();
			paint.setStrokeWidth(ElementResources.strokeWidth);
			paint.setColor(ElementResources.innerLinkNodeColor);
			paint.setTextSize(ElementResources.nodeTextSize);
			paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
		}
		canvas.save();
		canvas.scale(2, 2, orGate.posX, orGate.posY);
		// The text baseline sits half a node size above the gate, and the text starts at the
		// gate's x, left-aligned.
		float posY = orGate.posY - ElementResources.nodeSize / 2;
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(label, orGate.posX, posY, paint);
		canvas.drawCircle(orGate.posX, orGate.posY, ElementResources.dotRadius, paint);
		canvas.restore();
	}

	/**
	 * The torch follows the first and last source. With sids a and b: adding a makes the size 1,
	 * so the torch is enabled; adding b gives no call; removing a leaves the collection non-empty;
	 * removing b empties it, so the torch is disabled. The listener hears onSelectionChanged only
	 * when highlighting.
	 */
	public void setHighlighted(boolean isHighlighted, String sid) {
		FeedbackController playbackController = this.feedback;
		if (isHighlighted) {
			playbackController.pausedSources.add(sid);
		} else {
			playbackController.pausedSources.remove(sid);
		}
		if (!isHighlighted && playbackController.pausedSources.isEmpty()) {
			playbackController.disableTorch();
		} else if (isHighlighted && playbackController.pausedSources.size() == 1) {
			playbackController.enableTorch();
		}
		if (!isHighlighted) return;
		if (((BoardView)boardView).listener == null) return;
		((BoardView)boardView).listener.onSelectionChanged();
	}

	/**
	 * Drawable intrinsic sizes are -1 for drawables that have no intrinsic size, so callers can
	 * receive -1 in the pair.
	 */
	public Pair<Integer, Integer> getIconSize(int id) {
		Drawable drawable = ElementResources.getElementDrawable(((BoardView)this.boardView).getContext(), 0, id, false);
		return new Pair<Integer, Integer>(Integer.valueOf(drawable.getIntrinsicWidth()), Integer.valueOf(drawable.getIntrinsicHeight()));
	}

	public Resources obtainResources() {
		return this.boardView.getResources();
	}

	/**
	 * Moves each selected element by the delta and ignores non-element entries. Distance-hit
	 * elements stay where they are but still set moved, so the method returns true whenever any
	 * ElementRef is selected.
	 */
	public boolean moveSelection(float x, float y) {
		boolean moved = false;
		for (Identified item : selection) {
			if (!(item instanceof ElementRef)) continue;
			CircuitElement e = ((ElementRef)item).element;
			if (!(e instanceof DistanceHitElement)) {
				e.setPosition(e.posX + x, e.posY + y);
			}
			moved = true;
		}
		return moved;
	}

	/**
	 * Returns true when the tap was consumed. A tap on empty space clears the selection only when
	 * input is unlocked and the mode is CREATE_PATH_LINK, which cancels a pending link.
	 */
	public boolean handleClick(int x, int y, boolean isLocked) {
		Mode createPathLink = Mode.CREATE_PATH_LINK;
		Identified hitItem = board.findElementAt(x, y);
		if (hitItem == null) {
			if (!(isLocked || this.mode != createPathLink)) {
				selection.clear();
			}
			return false;
		}
		Mode interaction = Mode.INTERACTION;
		Mode currentMode = this.mode;
		// INTERACTION never changes the selection; it reports only whether the tapped element is
		// resizable.
		if (currentMode == interaction) {
			if (hitItem instanceof ElementRef) {
				return ((ElementRef)hitItem).element.isResizable();
			}
			return false;
		}
		Mode selectElement = Mode.SELECT_ELEMENT;
		if (currentMode == selectElement) {
			if (hitItem instanceof ElementRef) {
				selection.clear();
				selection.add(hitItem);
				return true;
			} else {
				// Tapping a non-element in SELECT_ELEMENT asks the view for CREATE_PATH_LINK, then
				// falls through. Because this.mode is read again, the same tap is handled as the
				// first link endpoint if the mode switched.
				applyMode(createPathLink);
			}
		} else if (currentMode == createPathLink && hitItem instanceof ElementRef && !(((ElementRef)hitItem).element instanceof OrGate)) {
			applyMode(selectElement);
			selection.clear();
			selection.add(hitItem);
			return true;
		}
		currentMode = this.mode;
		Mode selectIO = Mode.SELECT_IO;
		// SELECT_IO ignores taps while locked. A tapped gate is wrapped in an InputSelection, so
		// the selection always holds Selection entries.
		if (currentMode == selectIO) {
			if (isLocked) return false;
			if (hitItem instanceof Selection) {
				selection.clear();
				selection.add(hitItem);
				return true;
			} else if (hitItem instanceof ElementRef) {
				if (((ElementRef)hitItem).element instanceof OrGate) {
					selection.clear();
					selection.add(new InputSelection(hitItem.getId(), ""));
					return true;
				}
			}

		} else {
			currentMode = this.mode;
			Mode multipleSelect = Mode.MULTIPLE_SELECT;
			if (currentMode == multipleSelect) {
				if (hitItem instanceof ElementRef) {
					// Linear search by id, where an index equal to size means the element was not
					// found. With selected ids [4, 7], tapping 7 finds index 1 and removes it;
					// tapping 9 reaches index 2, which equals the size, so 9 is added.
					int alreadySelectedIndex = 0;
					for (Identified selected : selection) {
						if (selected.getId() == hitItem.getId()) break;
						alreadySelectedIndex++;
					}
					if (alreadySelectedIndex < selection.size()) {
						selection.remove(alreadySelectedIndex);
					} else {
						selection.add(hitItem);
					}
					return true;
				}
			} else {
				currentMode = this.mode;
				if (currentMode == createPathLink) {
					if ((hitItem instanceof Selection) || hitItem instanceof ElementRef && ((ElementRef)hitItem).element instanceof OrGate) {
						// Tapping the endpoint that is already first in the selection is ignored.
						// Gates are wrapped in InputSelection, so the same check also works for
						// gate elements.
						if (!selection.isEmpty() && hitItem instanceof Selection && ((Selection)selection.get(0)).hasSameIds((Selection)hitItem)) {
							return false;
						}
						if (hitItem instanceof ElementRef) {
							InputSelection selectionElement = new InputSelection(hitItem.getId(), "");
							if (!selection.isEmpty() && ((Selection)selection.get(0)).hasSameIds(selectionElement)) {
								return false;
							}
							selection.add(selectionElement);
						} else {
							selection.add(hitItem);
						}
						// On the second endpoint, linking ends. A path is created only when
						// neither link is next to the other; otherwise both endpoints are dropped.
						if (selection.size() == 2) {
							Selection first = (Selection)selection.get(0);
							Selection second = (Selection)selection.get(1);
							applyMode(selectElement);
							Link firstLink = first.resolve(board);
							Link secondLink = second.resolve(board);
							if (!firstLink.isNext(secondLink) && !secondLink.isNext(firstLink)) {
								// The post-increment gives the path the current maxId and bumps
								// the counter for the next element; the empty array means the path
								// has no offsets.
								Strategy strategy = new OffsetPathStrategy(board.maxId++, first, second, new float[0]);
								Subcircuit board = this.board;
								CreateElementCommand cmd = new CreateElementCommand(strategy);
								board.history.push(cmd);
								FeedbackController playbackController = this.feedback;
								// Haptic feedback only when a vibrator exists and feedback is
								// enabled: the path source is set, then pathReset is posted 24 ms
								// later.
								if (playbackController.vibrator != null && playbackController.feedbackEnabled) {
									playbackController.setSource(true, "path");
									playbackController.handler.postDelayed(playbackController.pathReset, 24L);
								}
								selection.clear();
								selection.add(new ElementRef(board.getElement(strategy.nodeId)));
							} else {
								selection.clear();
							}
						}
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Keeps a count per sound type that never goes below zero. A decrement at zero stays at zero
	 * and still stops the stream. A looping stream (loop -1 in SoundPool) starts only when the
	 * count goes from 0 to 1. The counts are kept even before loading finishes, but no sound is
	 * played until then.
	 */
	public void updatePlayingSound(int soundType, boolean inc) {
		ContextHelper s = feedback.helper;
		int[] t = s.playingStreams;
		t[soundType] += inc ? 1 : -1;
		if (t[soundType] < 0) t[soundType] = 0;
		if (!s.loaded) return;
		if (t[soundType] == 0) {
			s.soundPool.stop(s.streamIds[soundType]);
		} else if (inc && t[soundType] == 1) {
			s.streamIds[soundType] = s.soundPool.play(s.soundIds[soundType], 0.8f, 0.8f, 1, -1, 1.0f);
		}
		// The total over all types drives onLoadChanged. It reports false on every call where the
		// total is zero, and true when an increase brings the total to exactly 1.
		int sum = 0;
		for (int i = 0; i < t.length; i++) {
			sum += t[i];
		}
		if (sum == 0) {
			s.listener.onLoadChanged(false);
		} else if (inc && sum == 1) {
			s.listener.onLoadChanged(true);
		}
	}

	/**
	 * After registering, the listener sets clock.running and recomputes the timing, then sends the
	 * view's listener onSimulationStopped.
	 */
	public void addListener(AnimationClock.TickListener listener) {
		clock.listeners.add(listener);
		if (clock.listeners.isEmpty()) {
			clock.stop();
		} else {
			clock.running = true;
			clock.updateTiming();
		}
		BoardView boardView = (BoardView)this.boardView;
		ActionQueue action = boardView.renderLoop;
		Objects.requireNonNull(action);
		if (boardView.listener == null) return;
		boardView.listener.onSimulationStopped();
	}

	/**
	 * Entering CREATE_PATH_LINK is refused while view input is locked. Any other mode goes to the
	 * view's setSelectionMode rather than to this.mode directly.
	 */
	public final void applyMode(Mode mode) {
		BoardView boardView = (BoardView)this.boardView;
		Mode createPathLink = Mode.CREATE_PATH_LINK;
		if (mode == createPathLink && boardView.inputLocked) {
			return;
		}
		boardView.setSelectionMode(mode);
	}

	/**
	 * Switching modes clears the selection, except from SELECT_ELEMENT to MULTIPLE_SELECT, which
	 * keeps the current element as the start of a multi-selection.
	 */
	public void setMode(Mode mode) {
		if (this.mode == mode) return;
		if (this.mode != Mode.SELECT_ELEMENT || mode != Mode.MULTIPLE_SELECT) {
			selection.clear();
		}
		this.mode = mode;
	}

	/**
	 * When no listeners remain, the clock is stopped; otherwise its timing is recomputed. Unlike
	 * addListener, this does not set running.
	 */
	public void removeListener(AnimationClock.TickListener tickListener) {
		clock.listeners.remove(tickListener);
		if (clock.listeners.isEmpty()) {
			clock.stop();
		} else {
			clock.updateTiming();
		}
		BoardView boardView = (BoardView)this.boardView;
		ActionQueue action = boardView.renderLoop;
		Objects.requireNonNull(action);
		if (boardView.listener == null) return;
		boardView.listener.onSimulationStopped();
	}

	/**
	 * Called by the render loop after each batch. While the loop is kept alive (a timing diagram
	 * records), every frame advances the listener's time.
	 */
	public void onBoardRedrawn() {
		BoardView boardView = (BoardView)this.boardView;
		// The host must be an ActionQueue, since its keepAlive flag is read through this cast.
		if (((ActionQueue)host).keepAlive && boardView.listener != null) {
			boardView.listener.onTimeChanged();
		}
	}

	/**
	 * The microphone could not record, most likely for want of the permission; the listener shows
	 * its permission caution.
	 */
	public void onMicrophoneError() {
		BoardView boardView = (BoardView)this.boardView;
		if (boardView.listener != null) {
			boardView.listener.onSimulationStarted();
		}
	}

	/**
	 * Only getResources is declared, but the rest of the class casts this provider to BoardView.
	 */
	public interface ResourcesProvider {Resources getResources();}
}
