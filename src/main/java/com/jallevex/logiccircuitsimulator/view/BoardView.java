/*
 * Draws a logic circuit board and turns touch into editing. Panning, pinch zoom and flings scroll
 * the view, while taps, long presses and drags select and move elements through a
 * SelectionController. Touch positions become model coordinates as (pixel + scroll) / scale /
 * unitSize, and onDraw scales the canvas the other way before the controller draws. Moves,
 * rotations, removals, pastes and new elements all go into the board's command history, and a drag
 * is recorded as one MoveCommand when it ends. loadCircuitCreator must run before anything else,
 * and onResume and onPause start and stop the clock, render loop, sensors, microphone, vibration,
 * torch and sounds together.
 */
package com.jallevex.logiccircuitsimulator.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Scroller;

import app.board.controller.AnimationClock;
import app.board.controller.ContextHelper;
import app.board.controller.ElementVisibility;
import app.board.controller.FeedbackController;
import app.board.controller.Marker;
import app.board.controller.MicMeter;
import app.board.controller.SelectionController;
import app.board.controller.SelectionHost;
import app.board.controller.Subcircuit;
import app.monitor.tasks.ActionQueue;
import app.monitor.tasks.RedrawRequest;
import app.command.CommandStack;
import app.command.edit.MoveCommand;
import app.command.edit.RotateCommand;
import app.command.element.RemoveElementCommand;
import app.command.paste.PasteCommand;
import app.flow.base.Strategy;
import app.flow.create.Bcd7Strategy;
import app.flow.create.ButtonStrategy;
import app.flow.create.ColorLightStrategy;
import app.flow.create.ColorMatrixStrategy;
import app.flow.create.FlashlightStrategy;
import app.flow.create.GeneratorStrategy;
import app.flow.create.LightStrategy;
import app.flow.create.SensorStrategy;
import app.flow.create.SpeakerStrategy;
import app.flow.create.SwitchStrategy;
import app.flow.create.TimerStrategy;
import app.flow.create.VibrationStrategy;
import app.flow.create.ZoomerStrategy;
import app.model.strategy.CircuitStrategy;
import app.flow.create.Disp14Strategy;
import app.flow.create.SevenSegmentStrategy;
import app.strategy.flipflop.DFlipFlopStrategy;
import app.strategy.flipflop.JKFlipFlopStrategy;
import app.strategy.flipflop.SRFlipFlopStrategy;
import app.strategy.flipflop.TFlipFlopStrategy;
import app.logic.gate.AndStrategy;
import app.logic.gate.BuffStrategy;
import app.logic.gate.NandStrategy;
import app.logic.gate.NorStrategy;
import app.logic.gate.NotGate;
import app.logic.gate.OrGate;
import app.logic.gate.TriStateBufferGate;
import app.logic.gate.XnorGate;
import app.logic.gate.XorGate;
import app.flow.model.NodeStrategy;
import app.strategy.constant.ConstantHighStrategy;
import app.strategy.constant.ConstantLowStrategy;
import c.b.a.circuit.latch.DLatchStrategy;
import c.b.a.circuit.latch.JkLatchStrategy;
import c.b.a.circuit.latch.SrGatedLatchStrategy;
import c.b.a.circuit.latch.SrLatchStrategy;
import c.b.a.circuit.latch.TLatchStrategy;
import app.strategy.connector.DemuxStrategy;
import app.strategy.connector.MuxStrategy;
import c.b.a.circuit.path.PathStrategy;
import app.strategy.pla.PlaStrategy;
import app.model.text.TextElement;
import app.circuit.element.CircuitElement;
import app.circuit.element2.DistanceHitElement;
import app.circuit.element2.JunctionElement;
import app.flow.port.NodeInfo;
import app.flow.port.Side;
import app.circuit.view.ElementResources;
import app.circuit.view.TimeFormat;
import app.ruler.Ruler;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.Selection;
import app.meltero.MelteRo;

import com.jallevex.logiccircuitsimulator.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements SelectionController.ResourcesProvider; loadCircuitCreator passes this view as the
 * controller's last constructor argument.
 */
public class BoardView extends View implements SelectionController.ResourcesProvider {

    /**
     * Callbacks to the hosting screen. In this class onSelectionModeChanged follows mode changes
     * made by pasteStates, setSelectionMode and element placement, onIoSelected reports a picked
     * pin, onEditEnded comes through changeListener and onSimulationStarted through MeterHost.
     */
    public interface BoardListener {
        /**
         * Receives the first selection entry, cast to Selection, after a tap outside the two
         * select modes leaves the controller in SELECT_IO.
         */
        void onIoSelected(Selection connection);

        /**
         * previous is read before the change and current from the controller afterwards, so the
         * two are equal when adding an element keeps the mode.
         */
        void onSelectionModeChanged(SelectionController.Mode previous, SelectionController.Mode current);

        void onSelectionChanged();

        void onTimeChanged();

        void onEditStarted();

        void onSimulationStarted();

        void onEditEnded();

        void onSimulationStopped();
    }

    /**
     * Raw view coordinates of the last ACTION_DOWN, neither scrolled nor scaled; onScroll measures
     * the first pan of a gesture from them.
     */
    public float downX;
    public float downY;
    /**
     * Raw view coordinates of the previous move event; onTouchEvent updates them after the gesture
     * detector has seen the event, so onScroll compares against the move before the current one.
     */
    public float lastX;
    public float lastY;
    /**
     * Set by the first onScroll of a gesture and cleared on up or cancel; a touch that turned into
     * a pan is not treated as a click.
     */
    public boolean panStarted;
    /**
     * Pixels the finger must travel from the down point on either axis before a drag begun at
     * touch-down moves the selection.
     */
    public int touchSlop;
    /**
     * True once the slop test in onScroll has passed for the current gesture; reset on up and
     * cancel.
     */
    public boolean dragStarted;
    /**
     * Set by every long press, whether it hit an element or not, until up or cancel; while set,
     * ACTION_MOVE drives dragHelper and ACTION_UP skips click handling in both select modes.
     */
    public boolean longPressActive;
    /**
     * A pixel dimension compared directly with model-unit distances: an edge of the dragged
     * selection within this distance of a target turns a snap guide on.
     */
    public int snapMinDistance;
    /**
     * A pixel dimension compared with model-unit distances: a snap holds until the finger is this
     * far from the last applied position on that axis.
     */
    public int snapMaxDistance;
    /**
     * Null until loadCircuitCreator runs; most methods use it without a null check, and only
     * onDraw skips drawing while it is null.
     */
    public SelectionController controller;
    public ScaleGestureDetector scaleDetector;
    public Ruler gridRenderer;
    public GestureDetector gestureDetector;
    public Scroller scroller;
    public ValueAnimator scrollAnimator;
    /**
     * Model position of the last placed or pasted element; 0,0 means none, so the next placement
     * falls back to a spot derived from the visible area. Scrolling, removing and copying reset
     * it.
     */
    public float pendingX;
    public float pendingY;
    /**
     * Pixel step for cascading placements; divided by unitSize it becomes a model offset, so 20 px
     * at unitSize 0.1 moves each new element 200 units.
     */
    public int addOffset;
    /**
     * Used without null checks by pasting, adding, setSelectionMode and SELECT_IO taps, so
     * setListener must run before any of them.
     */
    public BoardListener listener;
    public boolean gridVisible;
    public boolean snappingEnabled;
    public boolean labelsVisible;
    /**
     * When set, startDrag returns at once: selections can still change but are never moved by
     * touch.
     */
    public boolean inputLocked;
    public ElementVisibility sensorHub;
    public FeedbackController hapticFeedback;
    /**
     * Zoom factor; pinching clamps it to minScale..maxScale, while setScale stores any value.
     */
    public float scale = 1f;
    public DragHelper dragHelper = new DragHelper();
    public SnapGuides snapGuides = new SnapGuides();
    /**
     * Model units per pixel at scale 1: model = (pixel + scroll) / scale / unitSize, so 50 px with
     * no scroll at scale 1 is model 500.
     */
    public float unitSize = 0.1f;
    public float minScale = 0.3f;
    public float maxScale = 4.5f;
    /**
     * Visible area in model units, recomputed in onScrollChanged and, while still empty, in
     * onDraw; it is the area passed to controller.draw.
     */
    public RectF visibleBounds = new RectF();
    /**
     * Handed to the controller in loadCircuitCreator; started and stopped with the lifecycle and
     * driven by hand through startSimulation and tickSimulation.
     */
    public AnimationClock clock = new AnimationClock(new Handler(), 1);
    /**
     * Switched on by loadCircuitCreator and onResume and off by onPause through its active flag.
     */
    public ActionQueue renderLoop = new ActionQueue(new RedrawHost());
    /**
     * Visible area in model units captured by startDrag; only elements overlapping it supply snap
     * targets.
     */
    public RectF snapArea = new RectF();

    public RedrawRequest elementTrigger = new RedrawRequest() {

        @Override
        public void perform() {
            // Requeues itself while enabled stays true, so redraws repeat until enabled is
            // cleared.
            if (enabled) {
                renderLoop.schedule(this);
            }
        }
    };
    /**
     * Its enabled flag follows sound playback: the listener installed in onResume sets it and
     * schedules the first run.
     */
    public RedrawRequest audioTrigger = new RedrawRequest() {

        @Override
        public void perform() {
            if (enabled) {
                renderLoop.schedule(this);
            }
        }
    };
    /**
     * Its enabled flag follows recording through MeterHost.onRecordingChanged, which schedules the
     * first run.
     */
    public RedrawRequest microphoneTrigger = new RedrawRequest() {

        @Override
        public void perform() {
            if (enabled) {
                renderLoop.schedule(this);
            }
        }
    };

    /**
     * Used when the view is built in code; the board stays empty until loadCircuitCreator.
     */
    public BoardView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Used by layout inflation; attrs go only to the View superclass, and setup is the same as for
     * the other constructor.
     */
    public BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Creates the touch helpers and reads dimensions but builds no controller, so touches cannot
     * be handled until loadCircuitCreator runs.
     */
    public final void initialize(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // Quick scale would zoom on a double tap followed by a drag; with it off, pinching is the
        // only zoom gesture.
        scaleDetector.setQuickScaleEnabled(false);
        scroller = new Scroller(getContext());
        // Initial grid styling; setGridProperties can pass a new config to the same ruler later.
        Ruler.RulerConfig config = new Ruler.RulerConfig(24f, 0xAA000000, 20f, 0x18000000, 2f, 0, 0, Ruler.Unit.MM);
        gridRenderer = new Ruler(context, config);
        // The animator's 0..1 value is ignored: it only supplies frame callbacks while a fling or
        // scrollOffScreen runs, and its duration is set to the Scroller's each time it starts.
        scrollAnimator = ValueAnimator.ofFloat(0, 1);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // computeScrollOffset advances the Scroller to the current time; once it is
                // finished, its final position is simply applied again.
                if (!scroller.isFinished()) {
                    scroller.computeScrollOffset();
                }
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
            }
        });
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // All four values are device pixels read from dimension resources, so they scale with
        // screen density.
        addOffset = getResources().getDimensionPixelSize(R.dimen.sequence_add_offset);
        touchSlop = getResources().getDimensionPixelSize(R.dimen.scroll_slope);
        snapMinDistance = getResources().getDimensionPixelSize(R.dimen.snap_min_distance);
        snapMaxDistance = getResources().getDimensionPixelSize(R.dimen.snap_max_distance);
        // Both helpers exist from construction but register nothing with the system until
        // onResume.
        sensorHub = new ElementVisibility(context);
        hapticFeedback = new FeedbackController(context);
    }

    /**
     * Starts the clock, activates the render loop and makes a new controller, replacing any
     * earlier one. The creator is marked paused, built against a SelectionHost for that
     * controller, and its result becomes the board.
     */
    public void loadCircuitCreator(CircuitStrategy creator) {
        clock.start();
        ActionQueue renderLoop = this.renderLoop;
        renderLoop.active = true;
        SelectionController controller = new SelectionController(renderLoop, new Marker() {},
                clock, sensorHub, hapticFeedback, this);
        this.controller = controller;
        creator.paused = true;
        controller.board = creator.build(new SelectionHost(controller));
    }

    public Subcircuit getCircuit() {
        return controller.board;
    }

    public CircuitStrategy getCircuitCreator() {
        // The strategy stored under id 0 is returned as the circuit creator; any other type there
        // would throw ClassCastException.
        return (CircuitStrategy) controller.board.getConnectionById(0L);
    }

    /**
     * Counts board elements other than DistanceHitElement and the element2 OrGate;
     * getConnectionsCount counts only DistanceHitElement, so element2 OrGate instances appear in
     * neither count.
     */
    public int getElementsCount() {
        int length = 0;
        for (CircuitElement element : controller.board.elements) {
            if (!(element instanceof app.circuit.element2.OrGate) && !(element instanceof DistanceHitElement)) {
                length++;
            }
        }
        return length;
    }

    public int getConnectionsCount() {
        int length = 0;
        for (CircuitElement element : controller.board.elements) {
            if (element instanceof DistanceHitElement) {
                length++;
            }
        }
        return length;
    }

    /**
     * Post-increment: with maxId 7 this returns 7 and leaves 8 on the board, so each call hands
     * out a new id.
     */
    public long getNextElementId() {
        Subcircuit loader = controller.board;
        return loader.maxId++;
    }

    /**
     * Returns the board's own list field, so changes made by the caller act on the live circuit;
     * the two getters below do the same.
     */
    public ArrayList<MelteRo> getTimeDiagrams() {
        return controller.board.diagrams;
    }

    public HashMap<String, Selection> getInnerLinks() {
        return controller.board.inputPins;
    }

    public ArrayList<NodeInfo> getNodeInfos() {
        return controller.board.pinRefs;
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * Pinch zoom that keeps the content under the fingers' focus point in place.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Ending any drag also clears dragHelper.active, which would otherwise make scrollBy
            // ignore the focus correction below.
            dragHelper.endDrag();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            dragHelper.endDrag();
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            // The factor is relative to the previous scale event, so multiplying accumulates the
            // total zoom.
            float scale = detector.getScaleFactor();
            float oldScale = BoardView.this.scale;
            BoardView.this.scale *= scale;
            // The clamp is applied before the ratio to oldScale is taken, so at a limit the ratio
            // is 1 and the view does not shift.
            if (BoardView.this.scale < minScale) {
                BoardView.this.scale = minScale;
            } else if (BoardView.this.scale > maxScale) {
                BoardView.this.scale = maxScale;
            }
            // The ruler gets the new zoom and recomputes its steps so its labels match the board.
            gridRenderer.zoom = BoardView.this.scale;
            gridRenderer.updateSteps();
            // Keeps the focus fixed: scrollX 100, focusX 200, zoom 1 to 2 gives (300 * 2) - 100 -
            // 200 = 300, so scrollX becomes 400 and content once at 300 px, now at 600, still
            // appears at 200.
            scrollBy((int) ((getScrollX() + focusX) * (BoardView.this.scale / oldScale) - getScrollX() - focusX), (int) ((getScrollY() + focusY) * (BoardView.this.scale / oldScale) - getScrollY() - focusY));
            invalidate();
            return true;
        }

    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            // Model coordinates are truncated to int because findElementAt takes whole units.
            int x = (int) ((motionEvent.getX() + getScrollX()) / scale / unitSize);
            int y = (int) ((motionEvent.getY() + getScrollY()) / scale / unitSize);
            SelectionController controller = BoardView.this.controller;
            SelectionController.Mode mode = controller.mode;
            boolean invalidate = false;
            // In single select a long press replaces the selection with the touched element and
            // starts dragging it at once.
            if (mode == SelectionController.Mode.SELECT_ELEMENT) {
                Identified touched = controller.board.findElementAt(x, y);
                if (touched instanceof ElementRef) {
                    controller.selection.clear();
                    controller.selection.add(touched);
                    startDrag();
                    invalidate = true;
                }
            } else if (mode == SelectionController.Mode.MULTIPLE_SELECT) {
                // In multiple select the element is added unless an entry with the same id is
                // already there, and the whole selection starts dragging.
                Identified touched = controller.board.findElementAt(x, y);
                if (touched instanceof ElementRef) {
                    boolean alreadySelected = false;
                    for (Identified item : controller.selection) {
                        if (item.getId() == touched.getId()) {
                            alreadySelected = true;
                            break;
                        }
                    }
                    if (!alreadySelected) {
                        controller.selection.add(touched);
                    }
                    startDrag();
                    invalidate = true;
                }
            }
            if (invalidate) {
                invalidate();
            }
            // Set even when nothing was hit: ACTION_UP then skips click handling in both select
            // modes, and ACTION_MOVE pans by hand while no drag is active.
            longPressActive = true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // While a drag is active, returning false leaves the view unscrolled by the fling.
            if (dragHelper.active) {
                return false;
            }
            // Velocities are negated because scroll offsets move opposite to the finger; the
            // bounds are the full int range, so a fling never stops at an edge.
            scroller.fling(getScrollX(), getScrollY(), (int) -velocityX, (int) -velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            scrollAnimator.setDuration(scroller.getDuration());
            scrollAnimator.start();
            return super.onFling(e1, e2, velocityX, velocityY);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!panStarted) {
                // The first scroll covers the movement made before the detector recognized it.
                distanceX = downX - e2.getX();
                distanceY = downY - e2.getY();
                panStarted = true;
            }
            // While dragging, the finger position goes to dragHelper in model units instead of
            // scrolling the view.
            if (dragHelper.active) {
                float movedX = (e2.getX() + getScrollX()) / scale / unitSize;
                float movedY = (e2.getY() + getScrollY()) / scale / unitSize;
                // The slop test uses lastX/lastY, which onTouchEvent updates only after this
                // callback, so it measures from the down point to the previous move; with
                // touchSlop 8 the drag starts on the first move after the finger has passed 8 px
                // on either axis.
                if (!dragStarted) {
                    float slopX = Math.abs(lastX - downX);
                    float slopY = Math.abs(lastY - downY);
                    if (slopX > touchSlop || slopY > touchSlop)  {
                        // dragHelper.lastX still holds the down position, so this first call moves
                        // the selection by the whole distance travelled so far.
                        dragHelper.moveSelection(movedX, movedY);
                        dragStarted = true;
                    }
                } else {
                    dragHelper.moveSelection(movedX, movedY);
                }
            } else {
                // Truncating to int drops fractions of a pixel on each event.
                scrollBy((int) distanceX, (int) distanceY);
            }
            return true;
        }

    }

    /**
     * Snap targets and the active guide lines, filled by startDrag, updated by
     * DragHelper.moveSelection and drawn by onDraw.
     */
    public class SnapGuides {

        /**
         * Element edges in model units truncated to long; rebuilt by each startDrag while snapping
         * is on.
         */
        public ArrayList<Long> yTargets = new ArrayList<>();
        public ArrayList<Long> xTargets = new ArrayList<>();
        /**
         * The target chosen on each axis; it means something only while the matching active flag
         * is set.
         */
        public long snapX;
        public long snapY;
        public boolean snapXActive;
        public boolean snapYActive;
        public Paint guidePaint;

        public SnapGuides() {
            // Stroke style so guides draw as plain lines; width and color come from
            // ElementResources.
            guidePaint = new Paint();
            guidePaint.setStrokeWidth(ElementResources.snapStrokeWidth);
            guidePaint.setColor(ElementResources.snapColor);
            guidePaint.setStyle(Paint.Style.STROKE);
        }

    }

    /**
     * Moves the selection live while a finger drags it and records one MoveCommand for the whole
     * drag when it ends.
     */
    public class DragHelper {

        /**
         * Set by startDrag and cleared by endDrag; scrollBy ignores calls while it is true.
         */
        public boolean active;
        /**
         * All in model units: start is the touch-down point, last is where the selection has been
         * moved so far, which differs from the finger while a snap holds.
         */
        public float startX, startY, lastX, lastY;
        public RectF selectionBounds = new RectF();

        /**
         * Moves the selection by the finger's change since the last applied position, unless a
         * snap guide holds one or both axes.
         */
        public void moveSelection(float newX, float newY) {
            if (!active) {
                return;
            }
            // With snapping off the guide flags are not touched here; endDrag is where they are
            // cleared.
            if (snappingEnabled) {
                SelectionController controller = BoardView.this.controller;
                RectF bounds = selectionBounds;
                // Reset to an empty box; zero width marks that no element has been taken into it
                // yet.
                bounds.set(0f, 0f, 0f, 0f);
                RectF elementBounds = new RectF();
                for (Identified item : controller.selection) {
                    if (item instanceof ElementRef) {
                        CircuitElement element = ((ElementRef) item).element;
                        // DistanceHitElement entries do not shape the box and so never make the
                        // selection snap.
                        if (element instanceof DistanceHitElement) {
                            continue;
                        }
                        // The first element's bounds, read from its fields, start the box.
                        if (bounds.width() == 0f) {
                            bounds.set(element.boundLeft, element.boundTop, element.boundRight, element.boundBottom);
                            continue;
                        }
                        element.copyBoundsTo(elementBounds);
                        // The merge keeps the smallest left, the largest right, the largest top
                        // and the smallest bottom of the box and the element.
                        bounds.set(Math.min(elementBounds.left, bounds.left), Math.max(elementBounds.top, bounds.top),
                                Math.max(elementBounds.right, bounds.right), Math.min(elementBounds.bottom, bounds.bottom));
                    }
                }
                snapGuides.snapXActive = false;
                snapGuides.snapYActive = false;
                // The first target in list order within the distance wins, not the nearest one:
                // with distance 10, targets 95 and 101 and a left edge at 100, 95 is chosen.
                float snappedDistance = snapMinDistance;
                for (long x : snapGuides.xTargets) {
                    if (Math.abs(selectionBounds.left - x) < snappedDistance) {
                        snapGuides.snapX = x;
                        snapGuides.snapXActive = true;
                        break;
                    } else if (Math.abs(selectionBounds.right - x) < snappedDistance) {
                        snapGuides.snapXActive = true;
                        snapGuides.snapX = x;
                        break;
                    }
                }
                for (long y : snapGuides.yTargets) {
                    // Unlike the x pass, both edges are tested in one condition here, with the
                    // same result.
                    if (Math.abs(selectionBounds.top - y) < snappedDistance || Math.abs(selectionBounds.bottom - y) < snappedDistance) {
                        snapGuides.snapY = y;
                        snapGuides.snapYActive = true;
                        break;
                    }
                }
            }
            // Both axes snapped, as long as the finger stays within snapMaxDistance of the last
            // applied position on each axis: each axis moves so its nearer edge meets the guide.
            if (snapGuides.snapXActive && Math.abs(newX - lastX) < snapMaxDistance && snapGuides.snapYActive && Math.abs(newY - lastY) < snapMaxDistance) {
                // With left 100, right 180 and a guide at 104, |4| is below |76|, so moveX is 4
                // and the left edge lands on 104; on the next call moveX is 0, so the selection
                // sticks while the finger stays inside the window.
                float moveX = Math.abs(snapGuides.snapX - selectionBounds.left) < Math.abs(snapGuides.snapX - selectionBounds.right) ? snapGuides.snapX - selectionBounds.left : snapGuides.snapX - selectionBounds.right;
                float moveY = Math.abs(snapGuides.snapY - selectionBounds.top) < Math.abs(snapGuides.snapY - selectionBounds.bottom) ? snapGuides.snapY - selectionBounds.top : snapGuides.snapY - selectionBounds.bottom;
                controller.moveSelection(moveX, moveY);
                // last moves by the snap offset rather than to the finger, so once the gap to the
                // finger reaches snapMaxDistance the plain move below closes it in one step.
                lastX += moveX;
                lastY += moveY;
                invalidate();
                return;
            } else if (snapGuides.snapXActive && Math.abs(newX - lastX) < snapMaxDistance) {
                // Only x is snapped; y follows the finger.
                float moveX = Math.abs(snapGuides.snapX - selectionBounds.left) < Math.abs(snapGuides.snapX - selectionBounds.right) ? snapGuides.snapX - selectionBounds.left : snapGuides.snapX - selectionBounds.right;
                controller.moveSelection(moveX, newY - lastY);
                lastX += moveX;
                lastY = newY;
                invalidate();
                return;
            } else if (snapGuides.snapYActive && Math.abs(newY - lastY) < snapMaxDistance) {
                // Only y is snapped; x follows the finger.
                float moveY = Math.abs(snapGuides.snapY - selectionBounds.top) < Math.abs(snapGuides.snapY - selectionBounds.bottom) ? snapGuides.snapY - selectionBounds.top : snapGuides.snapY - selectionBounds.bottom;
                controller.moveSelection(newX - lastX, moveY);
                lastX = newX;
                lastY += moveY;
                invalidate();
                return;
            }
            // No snap holds, so the selection follows the finger's change since the last applied
            // position.
            controller.moveSelection(newX - lastX, newY - lastY);
            lastX = newX;
            lastY = newY;
            invalidate();
        }

        /**
         * Can be called when no drag runs; it then only clears the active and guide flags.
         */
        public void endDrag() {
            if (active) {
                SelectionController controller = BoardView.this.controller;
                ArrayList<Long> ids = new ArrayList<>();
                for (Identified item : controller.selection) {
                    // Only non-DistanceHitElement elements are named in the command.
                    if (item instanceof ElementRef && !(((ElementRef) item).element instanceof DistanceHitElement)) {
                        ids.add(item.getId());
                    }
                }
                // No command for an empty id list or zero net movement, so a long press without
                // moving adds no undo step.
                if (!ids.isEmpty() && (lastX != startX || lastY != startY)) {
                    MoveCommand command = new MoveCommand(ids, lastX - startX, lastY - startY);
                    // The elements were already moved while dragging, so the command is only recorded.
                    CommandStack commands = controller.board.history;
                    // Redo is cleared and the board notified only when add reports that the
                    // command was stored.
                    if (commands.undoItems.add(command)) {
                        commands.redoItems.clear();
                        commands.notifyBoardChanged();
                    }
                }
            }
            active = false;
            snapGuides.snapYActive = false;
            snapGuides.snapXActive = false;
        }

    }

    /**
     * Deletes the whole selection, connections included, as one RemoveElementCommand through
     * history.push; outside the two select modes or with nothing selected it returns false and
     * changes only pendingX/pendingY.
     */
    public boolean removeSelection() {
        // Placement restarts at the default spot after a removal.
        pendingX = 0;
        pendingY = 0;
        SelectionController controller = this.controller;
        SelectionController.Mode mode = controller.mode;
        boolean removed = false;
        if (mode == SelectionController.Mode.SELECT_ELEMENT || mode == SelectionController.Mode.MULTIPLE_SELECT) {
            ArrayList<Long> ids = new ArrayList<>();
            for (Identified item : controller.selection) {
                ids.add(item.getId());
            }
            if (!ids.isEmpty()) {
                controller.board.history.push(new RemoveElementCommand(ids));
                controller.selection.clear();
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Maps each selected id to the Strategy its element returns for that id, casting every entry
     * to ElementRef. The map is empty outside the select modes.
     */
    public HashMap<Long, Strategy> copySelectionStates() {
        pendingX = 0;
        pendingY = 0;
        SelectionController controller = this.controller;
        HashMap<Long, Strategy> states = new HashMap<>();
        SelectionController.Mode mode = controller.mode;
        if (mode == SelectionController.Mode.SELECT_ELEMENT || mode == SelectionController.Mode.MULTIPLE_SELECT) {
            boolean hasElements = false;
            for (Identified item : controller.selection) {
                if (!(((ElementRef) item).element instanceof DistanceHitElement)) {
                    hasElements = true;
                }
                states.put(item.getId(), ((ElementRef) item).element.getConnectionById(item.getId()));
            }
            // Connections alone are not copied.
            if (!hasElements) {
                states.clear();
            }
        }
        return states;
    }

    /**
     * Shifts the copied states so the top-left of the non-path ones lands at the placement point,
     * pushes one PasteCommand and selects what was pasted.
     */
    public void pasteStates(HashMap<Long, Strategy> states, HashMap<Long, Integer> visibilities) {
        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        for (Strategy state : states.values()) {
            // PathStrategy states do not set the anchor but are shifted along with the rest.
            if (!(state instanceof PathStrategy)) {
                minX = Math.min(state.positionX, minX);
                minY = Math.min(state.positionY, minY);
            }
        }
        // The first paste after a scroll lands a quarter of the view in from its top-left: a view
        // of 800 by 1200 with no scroll at scale 1 and unitSize 0.1 gives 2000, 3000. Repeated
        // pastes cascade by addOffset.
        if (pendingX == 0 && pendingY == 0) {
            pendingX = (getWidth() / 4f + getScrollX() + 0f) / scale / unitSize;
            pendingY = (getHeight() / 4f + getScrollY() + 0f) / scale / unitSize;
        } else {
            float offset = addOffset / unitSize;
            pendingX = pendingX + offset;
            pendingY = offset + pendingY;
        }
        for (Strategy state : states.values()) {
            // The states are changed in place, so the caller's map holds the new positions
            // afterwards.
            state.positionX = state.positionX - minX + pendingX;
            state.positionY = state.positionY - minY + pendingY;
        }
        SelectionController controller = this.controller;
        SelectionController.Mode previous = controller.mode;
        // The selection is cleared before the command so only the pasted elements end up selected.
        controller.selection.clear();
        controller.board.history.push(new PasteCommand(states, visibilities));
        // A single pasted state is selected in SELECT_ELEMENT mode, more than one in
        // MULTIPLE_SELECT.
        controller.setMode(states.size() == 1 ? SelectionController.Mode.SELECT_ELEMENT : SelectionController.Mode.MULTIPLE_SELECT);
        for (Strategy state : states.values()) {
            CircuitElement element = controller.board.getElement(state.nodeId);
            // States with no element on the board and JunctionElement ones are left out of the
            // selection.
            if (element != null && !(element instanceof JunctionElement)) {
                controller.selection.add(new ElementRef(element));
            }
        }
        listener.onSelectionModeChanged(previous, this.controller.mode);
    }

    /**
     * Turns selected elements by 90 in one RotateCommand, skipping DistanceHitElement and element2
     * OrGate entries without checking the mode; returns false when nothing is left to rotate.
     */
    public boolean rotateSelection() {
        SelectionController controller = this.controller;
        ArrayList<Long> ids = new ArrayList<>();
        for (Identified item : controller.selection) {
            if (item instanceof ElementRef) {
                CircuitElement element = ((ElementRef) item).element;
                if (element instanceof DistanceHitElement || element instanceof app.circuit.element2.OrGate) {
                    continue;
                }
                ids.add(item.getId());
            }
        }
        if (!ids.isEmpty()) {
            controller.board.history.push(new RotateCommand(ids, 90));
            return true;
        }
        return false;
    }

    /**
     * Blocks the scrollBy callers (pinch correction, panning, resizing) while a drag is active;
     * the scrollTo calls of the fling animator and the model setters are not affected.
     */
    @Override
    public void scrollBy(int x, int y) {
        if (dragHelper.active) {
            return;
        }
        super.scrollBy(x, y);
    }

    /**
     * Keeps the render loop alive and kicks it with a null action if it is idle, then rewinds the
     * clock to tick 0, paused, with startTime 0, ready for tickSimulation.
     */
    public void startSimulation() {
        ActionQueue renderLoop = this.renderLoop;
        renderLoop.keepAlive = true;
        if (!renderLoop.running) {
            renderLoop.schedule(null);
        }
        AnimationClock clock = this.clock;
        clock.tick = 0L;
        clock.paused = true;
        clock.startTime = 0L;
    }

    /**
     * Adds 16 per call and fires the listeners once the sum reaches 1500, keeping the remainder:
     * after 94 calls the sum is 1504, listeners get tick * period, tick advances and 4 carries
     * over.
     */
    public void tickSimulation() {
        AnimationClock clock = this.clock;
        long elapsed = clock.startTime + 16;
        clock.startTime = elapsed;
        if (elapsed >= 1500L) {
            clock.startTime = elapsed - 1500L;
            for (AnimationClock.TickListener listener : clock.listeners) {
                listener.onTick(clock.tick * clock.period);
            }
            clock.tick += 1L;
        }
    }

    /**
     * Returns 1.5E6 / period, or 0 for a period of 0 so nothing divides by zero; a period of 1000
     * gives 1500.
     */
    public float getMelteRoSlowDownFactor() {
        long period = clock.period;
        return period == 0L
                ? 0f
                : 1.5E06F / period;
    }

    public float getRealTime() {
        return clock.speed;
    }

    public float getScrollXModel() {
        // Truncated to whole model units: scrollX 123 at scale 1 and unitSize 0.1 gives 1230.
        return (int) (getScrollX() / scale / unitSize);
    }

    public void setScrollXModel(float x) {
        // Inverse of getScrollXModel, truncated to whole pixels; the Y setter below works the same
        // way.
        scrollTo((int) (x * scale * unitSize), getScrollY());
    }

    public float getScrollYModel() {
        return (int) (getScrollY() / scale / unitSize);
    }

    public void setScrollYModel(float y) {
        scrollTo(getScrollX(), (int) (y * scale * unitSize));
    }

    public void setVibrateOnPath(boolean vibrate) {
        hapticFeedback.feedbackEnabled = vibrate;
    }

    public void setSnappingEnabled(boolean snapping) {
        snappingEnabled = snapping;
    }

    public void setGridVisibility(boolean visible) {
        // onDraw reads the flag; no redraw is requested here.
        gridVisible = visible;
    }

    public void setGridProperties(Ruler.RulerConfig config) {
        gridRenderer.configure(getContext(), config);
    }

    public void setLabelsVisible(boolean visible) {
        labelsVisible = visible;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        // Unlike a pinch this only sets the field: no clamping, no ruler zoom, no scroll
        // correction and no redraw.
        this.scale = scale;
    }

    /**
     * Reports the old and the requested mode to the listener and redraws.
     */
    public void setSelectionMode(SelectionController.Mode mode) {
        SelectionController controller = this.controller;
        SelectionController.Mode previous = controller.mode;
        controller.setMode(mode);
        listener.onSelectionModeChanged(previous, mode);
        invalidate();
    }

    /**
     * Mirrors the volume keys into sensorHub: up sets isActive and down sets isPaused, each true
     * while the key is held. After readFlags, only subscribers reporting sensor type -1003 receive
     * sensorData. Other keys return at once, and no key event is consumed here.
     */
    public void handleVolumeKey(boolean released, KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_DOWN && event.getKeyCode() != KeyEvent.KEYCODE_VOLUME_UP) {
            return;
        }
        ElementVisibility sensorHub = this.sensorHub;
        boolean volumeUp = event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP;
        boolean pressed = !released;
        if (volumeUp) {
            sensorHub.isActive = pressed;
        } else {
            sensorHub.isPaused = pressed;
        }
        sensorHub.readFlags();
        for (ElementVisibility.SensorListener sensorListener : sensorHub.subscribers) {
            if (sensorListener.getSensorType() == -1003) {
                sensorListener.applyEvent(sensorHub.sensorData);
            }
        }
    }

    /**
     * Draws the whole circuit into a new bitmap filled with the given background, at most 4000 px
     * on its longer side.
     */
    public Bitmap renderCircuitBitmap(int backgroundColor) {
        SelectionController controller = this.controller;
        boolean labelsVisible = this.labelsVisible;

        RectF snapshotBounds = controller.board.getBounds();
        // The top and bottom of the board bounds are swapped before height() is taken.
        float bottom = snapshotBounds.bottom;
        snapshotBounds.bottom = snapshotBounds.top;
        snapshotBounds.top = bottom;
        float boundsHeight = snapshotBounds.height();
        float boundsWidth = snapshotBounds.width();
        // Width starts at 4000 px and height follows the aspect ratio: bounds of 1000 by 500 give
        // a 4000 by 2000 bitmap.
        int width = 4000;
        float maxSize = 4000;
        int height = (int) (maxSize / (boundsWidth / boundsHeight));
        // Too tall: height is capped at 4000 and width shrunk by the same factor, so bounds of 500
        // by 1000 first give height 8000, then 2000 by 4000.
        if (height > 4000) {
            width = (int) (maxSize / (height / maxSize));
            height = 4000;
        }
        while (true) {
            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError t) {
                width /= 2;
                height /= 2;
                continue;
            }
            bitmap.eraseColor(backgroundColor);
            // The scale comes from the final width, so the whole circuit fills the bitmap at any
            // retry size.
            float scale = width / boundsWidth;
            Canvas bitmapCanvas = new Canvas(bitmap);
            bitmapCanvas.scale(scale, scale);
            // After scaling, shifting by the bounds' left and top puts that corner at pixel 0,0.
            bitmapCanvas.translate(-snapshotBounds.left, -snapshotBounds.top);
            // The full bounds serve as the visible area, and the current label setting is used.
            controller.draw(bitmapCanvas, snapshotBounds, labelsVisible);
            return bitmap;
        }
    }

    /**
     * Reverses onPause: restarts the clock and render loop, rebuilds the microphone, sensor,
     * battery, vibration, torch and sound hookups, and resumes the outputs that were active.
     */
    public void onResume() {
        clock.start();
        renderLoop.active = true;
        ElementVisibility sensorHub = this.sensorHub;
        // A new MeterHost on each resume routes recording changes to microphoneTrigger.
        MeterHost microphoneListener = new MeterHost();
        sensorHub.meter.listener = microphoneListener;
        sensorHub.updateDisplayRotation();
        MicMeter recorder = sensorHub.meter;
        // A new MediaRecorder on each resume, since onPause drops the old one; recording restarts
        // only while the meter still has listeners.
        recorder.recorder = new MediaRecorder();
        if (!recorder.listeners.isEmpty()) {
            recorder.start();
        }
        SensorManager sensorManager = (SensorManager) sensorHub.context.getSystemService(Context.SENSOR_SERVICE);
        sensorHub.sensorManager = sensorManager;
        if (sensorManager != null) {
            Sensor proximity = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            if (proximity != null) {
                // 200000 is the sampling period in microseconds, one reading every 0.2 s; all
                // sensors share sensorHub.sensorListener and missing ones are skipped.
                sensorManager.registerListener(sensorHub.sensorListener, proximity, 200000);
            }
            Sensor light = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (light != null) {
                sensorManager.registerListener(sensorHub.sensorListener, light, 200000);
            }
            Sensor magneticField = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (magneticField != null) {
                sensorManager.registerListener(sensorHub.sensorListener, magneticField, 200000);
            }
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometer != null) {
                sensorManager.registerListener(sensorHub.sensorListener, accelerometer, 200000);
            }
            Sensor pressure = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            if (pressure != null) {
                sensorManager.registerListener(sensorHub.sensorListener, pressure, 200000);
            }
            Sensor temperature = sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
            if (temperature != null) {
                sensorManager.registerListener(sensorHub.sensorListener, temperature, 200000);
            }
            Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (gyroscope != null) {
                sensorManager.registerListener(sensorHub.sensorListener, gyroscope, 200000);
            }
            // BATTERY_CHANGED is a sticky broadcast, so the current battery state arrives right
            // after registration; like the sensors it is registered only when a SensorManager
            // exists, which onPause mirrors.
            IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
            sensorHub.context.registerReceiver(sensorHub.batteryReceiver, filter);
            // Register the known listeners again now that the sensors are available.
            ArrayList<ElementVisibility.SensorListener> sensorListeners = new ArrayList<>(sensorHub.subscribers.size());
            // Copied and cleared first so registerSubscriber starts from an empty list and the
            // loop never walks a list it may change.
            sensorListeners.addAll(sensorHub.subscribers);
            sensorHub.subscribers.clear();
            for (ElementVisibility.SensorListener sensorListener : sensorListeners) {
                sensorHub.registerSubscriber(sensorListener);
            }
        }
        FeedbackController feedback = this.hapticFeedback;
        feedback.callback = new FeedbackCallback();
        // Turns audioTrigger on while sounds play; it schedules only on the change from off to on
        // so the trigger is never queued twice, and clearing enabled stops its requeuing.
        class PlaybackListener implements ContextHelper.PlayerListener {

            @Override
            public void onLoadChanged(boolean loading) {
                RedrawRequest trigger = BoardView.this.audioTrigger;
                if (loading != trigger.enabled) {
                    trigger.enabled = loading;
                    if (loading) {
                        renderLoop.schedule(trigger);
                    }
                }
            }
        }
        PlaybackListener playbackListener = new PlaybackListener();
        feedback.helper.listener = playbackListener;
        feedback.vibrator = (Vibrator) feedback.context.getSystemService(Context.VIBRATOR_SERVICE);
        // Two entries, 0 then 100; in Android's vibration pattern format that is no delay, then
        // 100 ms on.
        long[] pattern = new long[2];
        feedback.vibrationPattern = pattern;
        pattern[0] = 0L;
        pattern[1] = 100L;
        // Vibration restarts only when activeSources has entries, the torch only when
        // pausedSources does.
        if (!feedback.activeSources.isEmpty()) {
            feedback.startVibration();
        }
        CameraManager cameraManager = (CameraManager) feedback.context.getSystemService(Context.CAMERA_SERVICE);
        feedback.cameraManager = cameraManager;
        if (cameraManager != null) {
            try {
                // The first camera id is taken; with no camera the index fails, the error is
                // printed and cameraId keeps its previous value.
                feedback.cameraId = cameraManager.getCameraIdList()[0];
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (!feedback.pausedSources.isEmpty()) {
            feedback.enableTorch();
        }
        // loaded is false while streams restart and is true again when this step ends.
        ContextHelper player = feedback.helper;
        player.loaded = false;
        for (int i = 0; i < player.playingStreams.length; i++) {
            if (player.playingStreams[i] > 0) {
                // Streams still marked as playing restart looping (-1) at volume 0.8 and normal
                // rate; their new stream ids replace the stale ones.
                player.streamIds[i] = player.soundPool.play(player.soundIds[i], 0.8f, 0.8f, 1, -1, 1f);
                player.loaded = true;
            }
        }
        // If any stream restarted, the listener is told so audioTrigger starts; otherwise loaded
        // is set without a callback.
        if (player.loaded) {
            player.listener.onLoadChanged(true);
        } else {
            player.loaded = true;
        }
    }

    /**
     * Stops what onResume started and drops the system services, keeping enough state for onResume
     * to resume the same outputs.
     */
    public void onPause() {
        clock.stop();
        renderLoop.active = false;
        ElementVisibility sensorHub = this.sensorHub;
        MicMeter recorder = sensorHub.meter;
        // The recorder is stopped and dropped, and its temporary file in the app files directory
        // deleted; failures of the delete are ignored.
        recorder.stop();
        recorder.recorder = null;
        try {
            new File(recorder.context.getFilesDir() + "/temp_mic_rec").delete();
        } catch (Throwable ignored) {
        }
        SensorManager sensorManager = sensorHub.sensorManager;
        // Unregisters under the same condition onResume registered, so the battery receiver is
        // removed only if it was added.
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorHub.sensorListener);
            sensorHub.sensorManager = null;
            sensorHub.context.unregisterReceiver(sensorHub.batteryReceiver);
        }
        FeedbackController feedback = this.hapticFeedback;
        feedback.stopVibration();
        feedback.vibrator = null;
        feedback.disableTorch();
        feedback.cameraManager = null;
        ContextHelper player = feedback.helper;
        player.loaded = false;
        // Streams are stopped but playingStreams is kept, which lets onResume restart them.
        for (int i = 0; i < player.playingStreams.length; i++) {
            if (player.playingStreams[i] > 0) {
                player.soundPool.stop(player.streamIds[i]);
            }
        }
        // The listener is told before it and the callback are cleared, so audioTrigger stops
        // requeuing.
        ContextHelper.PlayerListener playbackListener = player.listener;
        if (playbackListener != null) {
            playbackListener.onLoadChanged(false);
        }
        hapticFeedback.callback = null;
        hapticFeedback.helper.listener = null;
    }

    /**
     * Starts dragging when the selection holds at least one non-DistanceHitElement element and
     * input is not locked, and with snapping on collects the snap targets.
     */
    public void startDrag() {
        if (inputLocked) {
            return;
        }
        boolean hasElements = false;
        for (Identified item : controller.selection) {
            if (item instanceof ElementRef && !(((ElementRef) item).element instanceof DistanceHitElement)) {
                hasElements = true;
                break;
            }
        }
        if (!hasElements) {
            return;
        }
        // active is set before the snapping check, so dragging works with snapping off.
        dragHelper.active = true;
        if (!snappingEnabled) {
            return;
        }
        // Visible area in model units; only elements overlapping it give targets.
        float left = getScrollX() / scale / unitSize;
        float top = getScrollY() / scale / unitSize;
        float right = (getWidth() + getScrollX()) / scale / unitSize;
        float bottom = (getHeight() + getScrollY()) / scale / unitSize;
        snapArea.set(left, top, right, bottom);

        // Edges of the visible, unselected elements become snap targets.
        ArrayList<Long> xTargets = new ArrayList<>();
        RectF bounds = new RectF();
        // Every non-DistanceHitElement element is scanned, selected ones included; their edges are
        // taken out below.
        for (CircuitElement element : controller.board.elements) {
            if (element instanceof DistanceHitElement) {
                continue;
            }
            element.copyBoundsTo(bounds);
            if (RectF.intersects(bounds, snapArea)) {
                xTargets.add((long) element.boundLeft);
                xTargets.add((long) element.boundRight);
            }
        }
        for (Identified item : controller.selection) {
            if (item instanceof ElementRef) {
                CircuitElement element = ((ElementRef) item).element;
                // Long.valueOf selects remove(Object) rather than remove(int index); each call
                // drops one matching entry, so an unselected element sharing an edge value with a
                // selected one keeps a target there.
                xTargets.remove(Long.valueOf((long) element.boundLeft));
                xTargets.remove(Long.valueOf((long) element.boundRight));
            }
        }
        snapGuides.xTargets = xTargets;

        ArrayList<Long> yTargets = new ArrayList<>();
        RectF yBounds = new RectF();
        for (CircuitElement element : controller.board.elements) {
            if (element instanceof DistanceHitElement) {
                continue;
            }
            element.copyBoundsTo(yBounds);
            if (RectF.intersects(yBounds, snapArea)) {
                yTargets.add((long) element.boundTop);
                yTargets.add((long) element.boundBottom);
            }
        }
        for (Identified item : controller.selection) {
            if (item instanceof ElementRef) {
                CircuitElement element = ((ElementRef) item).element;
                yTargets.remove(Long.valueOf((long) element.boundTop));
                yTargets.remove(Long.valueOf((long) element.boundBottom));
            }
        }
        snapGuides.yTargets = yTargets;
    }

    /**
     * After a configuration change the display rotation is refreshed and subscribers of sensor
     * type -1001 get a one-value reading: 1 for portrait, 0 otherwise.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ElementVisibility sensorHub = this.sensorHub;
        boolean portrait = configuration.orientation == Configuration.ORIENTATION_PORTRAIT;
        sensorHub.updateDisplayRotation();
        for (ElementVisibility.SensorListener sensorListener : sensorHub.subscribers) {
            if (sensorListener.getSensorType() == -1001) {
                ElementVisibility.SensorEventHolder values = sensorHub.sensorData;
                // A new array replaces the shared sensorData values before each dispatch.
                values.values = new float[1];
                values.values[0] = portrait ? 1f : 0f;
                sensorListener.applyEvent(values);
            }
        }
    }

    /**
     * Draws in pixel space first (ruler, snap guides), then scales the canvas to model units and
     * lets the controller draw the board.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ruler is drawn before the canvas is scaled, in pixels on the scrolled canvas.
        if (gridVisible) {
            Ruler ruler = gridRenderer;
            ruler.textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < ruler.stepCount + 1; i++) {
                float offsetX = ruler.offsetX;
                float step = ruler.stepLength;
                // The first line is at the last multiple of step at or before offsetX: offsetX 250
                // and step 100 give lines at 200, 300, 400 and so on.
                float x = i * step + (offsetX - offsetX % step);
                float labelEnd = offsetX + ruler.labelWidth;
                float doublePadding = ruler.strokeScale * 2f;
                // Vertical lines that would cross the left label column are skipped.
                if (!(x < labelEnd + doublePadding)) {
                    int offsetY = ruler.offsetY;
                    canvas.drawLine(x, offsetY, x, offsetY + ruler.size - ruler.marginEnd - doublePadding, ruler.gridPaint);
                    ruler.buffer.setLength(0);
                    // Labels show the pixel position converted by pixelsPerUnit and divided by
                    // zoom.
                    canvas.drawText(ruler.numberFormat.format(x / ruler.pixelsPerUnit / ruler.zoom, ruler.buffer, ruler.fieldPosition).toString(), x,
                            ruler.size + ruler.offsetY - ruler.strokeScale, ruler.textPaint);
                }
            }
            ruler.textPaint.setTextAlign(Paint.Align.LEFT);
            // The label column is measured anew in this pass, so the vertical lines above used the
            // width from the previous frame.
            ruler.labelWidth = 0f;
            for (int i = 0; i < ruler.labelCount + 1; i++) {
                int offsetY = ruler.offsetY;
                float top = offsetY;
                float step = ruler.stepLength;
                float y = i * step + (top - top % step);
                if (!(y > offsetY + ruler.size - ruler.marginEnd - ruler.strokeScale * 2f)) {
                    ruler.buffer.setLength(0);
                    // Vertical labels are negated, so values grow upward on screen.
                    String label = ruler.numberFormat.format(-(y / ruler.pixelsPerUnit) / ruler.zoom, ruler.buffer, ruler.fieldPosition).toString();
                    ruler.textPaint.getTextBounds(label, 0, label.length(), ruler.bounds);
                    if (ruler.bounds.width() > ruler.labelWidth) {
                        ruler.labelWidth = ruler.bounds.width();
                    }
                    canvas.drawText(label, ruler.offsetX + ruler.strokeScale, ruler.bounds.height() / 2f + y, ruler.textPaint);
                    int offsetX = ruler.offsetX;
                    canvas.drawLine(offsetX + ruler.labelWidth + ruler.strokeScale * 2f, y, ruler.length + offsetX, y, ruler.gridPaint);
                }
            }
        }
        if (snappingEnabled) {
            SnapGuides guides = snapGuides;
            if (guides.snapXActive) {
                // Guides are stored in model units and go back to pixels by scale * unitSize; each
                // line spans the visible height or width at the current scroll.
                float x = (long) (guides.snapX * scale * unitSize);
                canvas.drawLine(x, getScrollY(), x, getHeight() + getScrollY(), guides.guidePaint);
            }
            if (guides.snapYActive) {
                float y = (long) (guides.snapY * scale * unitSize);
                canvas.drawLine(getScrollX(), y, getWidth() + getScrollX(), y, guides.guidePaint);
            }
        }
        // While visibleBounds is still empty it is filled from the current scroll here.
        if (visibleBounds.width() == 0f || visibleBounds.height() == 0f) {
            visibleBounds.left = getScrollX() / scale / unitSize;
            visibleBounds.top = getScrollY() / scale / unitSize;
            visibleBounds.right = (getWidth() + getScrollX()) / scale / unitSize;
            visibleBounds.bottom = (getHeight() + getScrollY()) / scale / unitSize;
        }
        // From here one model unit is scale * unitSize pixels, the inverse of the touch
        // conversion.
        canvas.scale(scale * unitSize, scale * unitSize);
        SelectionController controller = this.controller;
        if (controller != null) {
            controller.draw(canvas, visibleBounds, labelsVisible);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Each layout pass refreshes the hub's display rotation.
        sensorHub.updateDisplayRotation();
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // Ruler offsets follow the scroll in pixels.
        gridRenderer.offsetX = x;
        gridRenderer.offsetY = y;
        // Any scroll resets the placement cascade, so the next add or paste lands relative to the
        // new view.
        pendingX = 0;
        pendingY = 0;
        visibleBounds.left = x / scale / unitSize;
        visibleBounds.top = y / scale / unitSize;
        visibleBounds.right = (getWidth() + x) / scale / unitSize;
        visibleBounds.bottom = (getHeight() + y) / scale / unitSize;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        gridRenderer.length = width;
        gridRenderer.size = height;
        gridRenderer.updateSteps();
        // Scrolling by the height change keeps the bottom edge anchored: a drop from 1000 to 600
        // scrolls down 400. On first layout oldHeight is 0, so scrollY becomes minus the height
        // and model y 0 sits at the bottom edge.
        scrollBy(0, oldHeight - height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see each event first, so their callbacks run before the flags below
        // change.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        float x = (event.getX() + getScrollX()) / scale / unitSize;
        float y = (event.getY() + getScrollY()) / scale / unitSize;
        int action = event.getAction();
        boolean handled;
        // ACTION_DOWN stops any fling, starts a drag if the finger landed on the current selection
        // and records the drag origin.
        if (action == MotionEvent.ACTION_DOWN) {
            downX = lastX = event.getX();
            downY = lastY = event.getY();
            scroller.abortAnimation();
            scrollAnimator.cancel();
            SelectionController controller = this.controller;
            Identified touched = controller.board.findElementAt((int) x, (int) y);
            if (touched != null) {
                SelectionController.Mode mode = controller.mode;
                if (mode == SelectionController.Mode.INTERACTION) {
                    if (touched instanceof ElementRef) {
                        ((ElementRef) touched).element.isDraggable();
                    }
                } else if (mode == SelectionController.Mode.SELECT_ELEMENT) {
                    // In single select a drag starts only when the touched element is the one
                    // already selected.
                    if (touched instanceof ElementRef && !controller.selection.isEmpty()
                            && touched.getId() == controller.selection.get(0).getId()) {
                        startDrag();
                    }
                } else if (mode == SelectionController.Mode.MULTIPLE_SELECT && touched instanceof ElementRef) {
                    // In multiple select touching any selected entry drags the whole selection.
                    for (Identified item : controller.selection) {
                        if (item.getId() == touched.getId()) {
                            startDrag();
                            break;
                        }
                    }
                }
            }
            // The drag origin is set on every down, drag or not, so the first move measures from
            // here.
            DragHelper drag = dragHelper;
            drag.lastX = x;
            drag.startX = x;
            drag.lastY = y;
            drag.startY = y;
            handled = true;
        } else {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // After a long press the gesture detector sends no onScroll, so panStarted stays
                // false and the view pans here by raw deltas; scrollBy ignores this while
                // dragging.
                if (!panStarted && longPressActive) {
                    scrollBy((int) (lastX - event.getX()), (int) (lastY - event.getY()));
                }
                // Drags begun by a long press move here; drags begun at touch-down move through
                // onScroll.
                if (longPressActive) {
                    dragHelper.moveSelection(x, y);
                }
                lastX = event.getX();
                lastY = event.getY();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                SelectionController controller = this.controller;
                SelectionController.Mode mode = controller.mode;
                // A tap with no pan and no long press goes to handleClick; in single select a
                // false result clears the selection, while multiple select never clears it here.
                if (mode == SelectionController.Mode.SELECT_ELEMENT) {
                    boolean panned = panStarted;
                    if (!panned && !longPressActive && !controller.handleClick((int) x, (int) y, panned)) {
                        this.controller.selection.clear();
                    }
                } else if (mode == SelectionController.Mode.MULTIPLE_SELECT) {
                    boolean panned = panStarted;
                    if (!panned && !longPressActive) {
                        controller.handleClick((int) x, (int) y, panned);
                    }
                } else if (controller.handleClick((int) x, (int) y, panStarted)) {
                    // Other modes pass every release to handleClick together with whether the
                    // finger panned; when the tap leaves the controller in SELECT_IO, the first
                    // selected entry is reported as a Selection.
                    SelectionController current = this.controller;
                    if (current.mode == SelectionController.Mode.SELECT_IO) {
                        Selection connection = (Selection) current.selection.get(0);
                        listener.onIoSelected(connection);
                    }
                }
                // Flags are reset and the drag ended, which records any movement as a MoveCommand.
                panStarted = false;
                dragStarted = false;
                longPressActive = false;
                dragHelper.endDrag();
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                panStarted = false;
                dragStarted = false;
                longPressActive = false;
                dragHelper.endDrag();
            }
            handled = false;
        }
        invalidate();
        // Only ACTION_DOWN returns true, which keeps the rest of the gesture coming to this view.
        return handled || super.onTouchEvent(event);
    }

    /**
     * Lists the ElementRef entries in selection order whatever the mode, unlike
     * getSelectedElementsCount.
     */
    public ArrayList<CircuitElement> getSelectedElements() {
        ArrayList<CircuitElement> elements = new ArrayList<>();
        for (Identified item : controller.selection) {
            if (item instanceof ElementRef) {
                elements.add(((ElementRef) item).element);
            }
        }
        return elements;
    }

    /**
     * Returns the element only when exactly one entry is selected in a select mode and it is an
     * ElementRef; otherwise null.
     */
    public CircuitElement getSelectedElement() {
        CircuitElement element = null;
        if (getSelectedElementsCount() == 1) {
            SelectionController controller = this.controller;
            if (!controller.selection.isEmpty()) {
                Identified item = controller.selection.get(0);
                if (item instanceof ElementRef) {
                    element = ((ElementRef) item).element;
                }
            }
        }
        return element;
    }

    public int getSelectedElementsCount() {
        SelectionController controller = this.controller;
        SelectionController.Mode mode = controller.mode;
        // Outside the two select modes the count is 0 even if the selection list has entries.
        if (mode != SelectionController.Mode.SELECT_ELEMENT && mode != SelectionController.Mode.MULTIPLE_SELECT) {
            return 0;
        }
        return controller.selection.size();
    }

    /**
     * Builds a new element of the given numeric type with default pins, places it and hands it to
     * the controller.
     */
    public void addElementOfType(int type) {
        float elementX;
        float elementY;
        // Consecutive adds cascade from the last placed element by addOffset; after a scroll the
        // spot is one third across and two thirds down the view, so scrollX 0, width 900, scale 1
        // and unitSize 0.1 give x 3000.
        if (pendingX != 0 || pendingY != 0) {
            elementX = pendingX + addOffset / unitSize;
            elementY = pendingY + addOffset / unitSize;
        } else {
            elementX = (int) ((getScrollX() + getWidth() / 3f) / scale / unitSize);
            elementY = (int) ((getScrollY() + getHeight() * 2 / 3f) / scale / unitSize);
        }
        // The id is taken before the type is checked, so an unknown type still uses one up.
        long elementId = getNextElementId();
        Context context = getContext();
        Strategy logicStrategy;
        switch (type) {
            case 0:
            // 14 is the three-input form of type 0; 15, 16 and 17 do the same for 1, 8 and 9.
            case 14: {
                ArrayList<NodeInfo> inputs = new ArrayList<>();
                inputs.add(new NodeInfo("in0", Side.LEFT, 0, false));
                inputs.add(new NodeInfo("in1", Side.LEFT, 1, false));
                if (type == 14) {
                    inputs.add(new NodeInfo("in2", Side.LEFT, 2, false));
                }
                logicStrategy = new AndStrategy(elementId, elementX, elementY, inputs, new NodeInfo("out", Side.RIGHT, 0, false));
                break;
            }
            case 1:
            case 15: {
                ArrayList<NodeInfo> inputsOr = new ArrayList<>();
                inputsOr.add(new NodeInfo("in0", Side.LEFT, 0, false));
                inputsOr.add(new NodeInfo("in1", Side.LEFT, 1, false));
                if (type == 15) {
                    inputsOr.add(new NodeInfo("in2", Side.LEFT, 2, false));
                }
                logicStrategy = new OrGate(elementId, elementX, elementY, inputsOr, new NodeInfo("out", Side.RIGHT, 0, false));
                break;
            }
            case 3:
                logicStrategy = new SwitchStrategy(elementId, elementX, elementY);
                break;
            case 4:
                logicStrategy = new NodeStrategy(elementId, elementX, elementY, false);
                break;
            case 6: {
                ArrayList<NodeInfo> inputsNot = new ArrayList<>();
                inputsNot.add(new NodeInfo("in0", Side.LEFT, 0, false));
                logicStrategy = new NotGate(elementId, elementX, elementY, inputsNot, new NodeInfo("out", Side.RIGHT, 0, false));
                break;
            }
            case 7: {
                ArrayList<NodeInfo> inputsXor = new ArrayList<>();
                inputsXor.add(new NodeInfo("in0", Side.LEFT, 0, false));
                inputsXor.add(new NodeInfo("in1", Side.LEFT, 1, false));
                logicStrategy = new XorGate(elementId, elementX, elementY, inputsXor, new NodeInfo("out", Side.RIGHT, 0, false));
                break;
            }
            case 8:
            case 16: {
                ArrayList<NodeInfo> inputsNand = new ArrayList<>();
                inputsNand.add(new NodeInfo("in0", Side.LEFT, 0, false));
                inputsNand.add(new NodeInfo("in1", Side.LEFT, 1, false));
                if (type == 16) {
                    inputsNand.add(new NodeInfo("in2", Side.LEFT, 2, false));
                }
                logicStrategy = new NandStrategy(elementId, elementX, elementY, inputsNand, new NodeInfo("out", Side.RIGHT, 0, false));
                break;
            }
            case 9:
            case 17: {
                ArrayList<NodeInfo> inputsNor = new ArrayList<>();
                inputsNor.add(new NodeInfo("in0", Side.LEFT, 0, false));
                inputsNor.add(new NodeInfo("in1", Side.LEFT, 1, false));
                if (type == 17) {
                    inputsNor.add(new NodeInfo("in2", Side.LEFT, 2, false));
                }
                logicStrategy = new NorStrategy(elementId, elementX, elementY, inputsNor, new NodeInfo("out", Side.RIGHT, 0, false));
                break;
            }
            case 10: {
                ArrayList<NodeInfo> inputsXnor = new ArrayList<>();
                inputsXnor.add(new NodeInfo("in0", Side.LEFT, 0, false));
                inputsXnor.add(new NodeInfo("in1", Side.LEFT, 1, false));
                logicStrategy = new XnorGate(elementId, elementX, elementY, inputsXnor, new NodeInfo("out", Side.RIGHT, 0, false));
                break;
            }
            case 11: {
                ArrayList<NodeInfo> inputsBuff = new ArrayList<>();
                inputsBuff.add(new NodeInfo("in0", Side.LEFT, 0, false));
                logicStrategy = new BuffStrategy(elementId, elementX, elementY, inputsBuff, new NodeInfo("out", Side.RIGHT, 0, false));
                break;
            }
            case 12:
                logicStrategy = new LightStrategy(elementId, elementX, elementY);
                break;
            case 13:
                logicStrategy = new ButtonStrategy(elementId, elementX, elementY);
                break;
            case 18:
            case 19:
            case 20:
            case 21:
            case 22: {
                // The type picks the generator frequency: 18 gives 0.5, 19 keeps 1, 20 gives 40,
                // 21 gives 4000 and 22 gives 1000.
                float frequency = 1f;
                if (type == 22) {
                    frequency = 1000f;
                } else if (type == 18) {
                    frequency = 0.5f;
                } else if (type == 20) {
                    frequency = 40f;
                } else if (type == 21) {
                    frequency = 4000f;
                }
                logicStrategy = new GeneratorStrategy(elementId, elementX, elementY, frequency);
                break;
            }
            case 23:
                logicStrategy = new ConstantHighStrategy(elementId, elementX, elementY);
                break;
            case 24:
                logicStrategy = new ConstantLowStrategy(elementId, elementX, elementY);
                break;
            case 25: {
                ArrayList<NodeInfo> inputsSrLatch = new ArrayList<>();
                // Pin slots along a side: two-input latches and flip-flops use 0 and 2 on the
                // left, and three-input ones put E or CLK at slot 1 between them.
                inputsSrLatch.add(new NodeInfo("S", Side.LEFT, 0, true));
                inputsSrLatch.add(new NodeInfo("R", Side.LEFT, 2, true));
                inputsSrLatch.add(new NodeInfo("Preset", Side.TOP, 0, true));
                inputsSrLatch.add(new NodeInfo("Clear", Side.BOTTOM, 0, true));
                ArrayList<NodeInfo> outputsSrLatch = new ArrayList<>();
                outputsSrLatch.add(new NodeInfo("Q", Side.RIGHT, 0, true));
                outputsSrLatch.add(new NodeInfo("Q'", Side.RIGHT, 2, true));
                logicStrategy = new SrLatchStrategy(elementId, elementX, elementY, inputsSrLatch, outputsSrLatch);
                break;
            }
            case 26: {
                ArrayList<NodeInfo> inputsSrG = new ArrayList<>();
                inputsSrG.add(new NodeInfo("S", Side.LEFT, 0, true));
                inputsSrG.add(new NodeInfo("E", Side.LEFT, 1, true));
                inputsSrG.add(new NodeInfo("R", Side.LEFT, 2, true));
                inputsSrG.add(new NodeInfo("Preset", Side.TOP, 0, true));
                inputsSrG.add(new NodeInfo("Clear", Side.BOTTOM, 0, true));
                ArrayList<NodeInfo> outputsSrG = new ArrayList<>();
                outputsSrG.add(new NodeInfo("Q", Side.RIGHT, 0, true));
                outputsSrG.add(new NodeInfo("Q'", Side.RIGHT, 2, true));
                logicStrategy = new SrGatedLatchStrategy(elementId, elementX, elementY, inputsSrG, outputsSrG);
                break;
            }
            case 27: {
                ArrayList<NodeInfo> inputsDLatch = new ArrayList<>();
                inputsDLatch.add(new NodeInfo("D", Side.LEFT, 0, true));
                inputsDLatch.add(new NodeInfo("E", Side.LEFT, 2, true));
                inputsDLatch.add(new NodeInfo("Preset", Side.TOP, 0, true));
                inputsDLatch.add(new NodeInfo("Clear", Side.BOTTOM, 0, true));
                ArrayList<NodeInfo> outputsDLatch = new ArrayList<>();
                outputsDLatch.add(new NodeInfo("Q", Side.RIGHT, 0, true));
                outputsDLatch.add(new NodeInfo("Q'", Side.RIGHT, 2, true));
                logicStrategy = new DLatchStrategy(elementId, elementX, elementY, inputsDLatch, outputsDLatch);
                break;
            }
            case 28: {
                ArrayList<NodeInfo> inputsJk = new ArrayList<>();
                inputsJk.add(new NodeInfo("J", Side.LEFT, 0, true));
                inputsJk.add(new NodeInfo("E", Side.LEFT, 1, true));
                inputsJk.add(new NodeInfo("K", Side.LEFT, 2, true));
                inputsJk.add(new NodeInfo("Preset", Side.TOP, 0, true));
                inputsJk.add(new NodeInfo("Clear", Side.BOTTOM, 0, true));
                ArrayList<NodeInfo> outputsJk = new ArrayList<>();
                outputsJk.add(new NodeInfo("Q", Side.RIGHT, 0, true));
                outputsJk.add(new NodeInfo("Q'", Side.RIGHT, 2, true));
                logicStrategy = new JkLatchStrategy(elementId, elementX, elementY, inputsJk, outputsJk);
                break;
            }
            case 29: {
                ArrayList<NodeInfo> inputsTLatch = new ArrayList<>();
                inputsTLatch.add(new NodeInfo("T", Side.LEFT, 0, true));
                inputsTLatch.add(new NodeInfo("E", Side.LEFT, 2, true));
                inputsTLatch.add(new NodeInfo("Preset", Side.TOP, 0, true));
                inputsTLatch.add(new NodeInfo("Clear", Side.BOTTOM, 0, true));
                ArrayList<NodeInfo> outputsTLatch = new ArrayList<>();
                outputsTLatch.add(new NodeInfo("Q", Side.RIGHT, 0, true));
                outputsTLatch.add(new NodeInfo("Q'", Side.RIGHT, 2, true));
                logicStrategy = new TLatchStrategy(elementId, elementX, elementY, inputsTLatch, outputsTLatch);
                break;
            }
            case 30: {
                ArrayList<NodeInfo> inputsSrFF = new ArrayList<>();
                inputsSrFF.add(new NodeInfo("S", Side.LEFT, 0, true));
                inputsSrFF.add(new NodeInfo("CLK", Side.LEFT, 1, true));
                inputsSrFF.add(new NodeInfo("R", Side.LEFT, 2, true));
                inputsSrFF.add(new NodeInfo("Preset", Side.TOP, 0, true));
                inputsSrFF.add(new NodeInfo("Clear", Side.BOTTOM, 0, true));
                ArrayList<NodeInfo> outputsSrFF = new ArrayList<>();
                outputsSrFF.add(new NodeInfo("Q", Side.RIGHT, 0, true));
                outputsSrFF.add(new NodeInfo("Q'", Side.RIGHT, 2, true));
                logicStrategy = new SRFlipFlopStrategy(elementId, elementX, elementY, inputsSrFF, outputsSrFF);
                break;
            }
            case 31: {
                ArrayList<NodeInfo> inputsDFf = new ArrayList<>();
                inputsDFf.add(new NodeInfo("D", Side.LEFT, 0, true));
                inputsDFf.add(new NodeInfo("CLK", Side.LEFT, 2, true));
                inputsDFf.add(new NodeInfo("Preset", Side.TOP, 0, true));
                inputsDFf.add(new NodeInfo("Clear", Side.BOTTOM, 0, true));
                ArrayList<NodeInfo> outputsDFF = new ArrayList<>();
                outputsDFF.add(new NodeInfo("Q", Side.RIGHT, 0, true));
                outputsDFF.add(new NodeInfo("Q'", Side.RIGHT, 2, true));
                logicStrategy = new DFlipFlopStrategy(elementId, elementX, elementY, inputsDFf, outputsDFF);
                break;
            }
            case 32: {
                ArrayList<NodeInfo> inputsTFF = new ArrayList<>();
                inputsTFF.add(new NodeInfo("T", Side.LEFT, 0, true));
                inputsTFF.add(new NodeInfo("CLK", Side.LEFT, 2, true));
                inputsTFF.add(new NodeInfo("Preset", Side.TOP, 0, true));
                inputsTFF.add(new NodeInfo("Clear", Side.BOTTOM, 0, true));
                ArrayList<NodeInfo> outputsTFF = new ArrayList<>();
                outputsTFF.add(new NodeInfo("Q", Side.RIGHT, 0, true));
                outputsTFF.add(new NodeInfo("Q'", Side.RIGHT, 2, true));
                logicStrategy = new TFlipFlopStrategy(elementId, elementX, elementY, inputsTFF, outputsTFF);
                break;
            }
            case 33: {
                ArrayList<NodeInfo> inputsJKFF = new ArrayList<>();
                inputsJKFF.add(new NodeInfo("J", Side.LEFT, 0, true));
                inputsJKFF.add(new NodeInfo("CLK", Side.LEFT, 1, true));
                inputsJKFF.add(new NodeInfo("K", Side.LEFT, 2, true));
                inputsJKFF.add(new NodeInfo("Preset", Side.TOP, 0, true));
                inputsJKFF.add(new NodeInfo("Clear", Side.BOTTOM, 0, true));
                ArrayList<NodeInfo> outputsJKFF = new ArrayList<>();
                outputsJKFF.add(new NodeInfo("Q", Side.RIGHT, 0, true));
                outputsJKFF.add(new NodeInfo("Q'", Side.RIGHT, 2, true));
                logicStrategy = new JKFlipFlopStrategy(elementId, elementX, elementY, inputsJKFF, outputsJKFF);
                break;
            }
            case 34:
                logicStrategy = new ColorLightStrategy(elementId, elementX, elementY);
                break;
            case 35:
                logicStrategy = new ColorMatrixStrategy(elementId, elementX, elementY);
                break;
            case 36:
                logicStrategy = new SevenSegmentStrategy(elementId, elementX, elementY);
                break;
            case 37:
                logicStrategy = new Bcd7Strategy(elementId, elementX, elementY);
                break;
            case 38:
                logicStrategy = new Disp14Strategy(elementId, elementX, elementY);
                break;
            case 39:
            case 40:
            case 41: {
                ArrayList<NodeInfo> plaInputs = new ArrayList<>();
                ArrayList<NodeInfo> plaOutputs = new ArrayList<>();
                plaInputs.add(new NodeInfo("A", Side.TOP, 0, true));
                plaInputs.add(new NodeInfo("B", Side.TOP, 1, true));
                plaInputs.add(new NodeInfo("C", Side.TOP, 2, true));
                plaInputs.add(new NodeInfo("D", Side.TOP, 3, true));
                plaOutputs.add(new NodeInfo("O0", Side.LEFT, 0, true));
                plaOutputs.add(new NodeInfo("O1", Side.LEFT, 1, true));
                plaOutputs.add(new NodeInfo("O2", Side.LEFT, 2, true));
                plaOutputs.add(new NodeInfo("O3", Side.LEFT, 3, true));
                plaOutputs.add(new NodeInfo("O4", Side.RIGHT, 0, true));
                plaOutputs.add(new NodeInfo("O5", Side.RIGHT, 1, true));
                plaOutputs.add(new NodeInfo("O6", Side.RIGHT, 2, true));
                plaOutputs.add(new NodeInfo("O7", Side.RIGHT, 3, true));
                // 39 takes the default AND and OR planes, 40 the second AND plane with the shared
                // one, 41 the shared plane with the third OR plane; the first flag is true for 39
                // and 40, the second for 39 and 41.
                boolean[][] programAnd = type == 39
                        ? TimeFormat.defaultAndPlane()
                        : type == 40
                        ? TimeFormat.secondAndPlane()
                        : TimeFormat.sharedPlane();
                boolean[][] programOr = type == 39
                        ? TimeFormat.defaultOrPlane()
                        : type == 40
                        ? TimeFormat.sharedPlane()
                        : TimeFormat.thirdOrPlane();
                logicStrategy = new PlaStrategy(
                        elementId,
                        elementX,
                        elementY,
                        plaInputs,
                        plaOutputs,
                        programAnd,
                        programOr,
                        type == 39 || type == 40,
                        type == 39 || type == 41
                );
                break;
            }
            case 42:
            case 43:
            case 44:
            case 45: {
                ArrayList<NodeInfo> inputc = new ArrayList<>();
                inputc.add(new NodeInfo("0", Side.LEFT, 0, true));
                inputc.add(new NodeInfo("1", Side.LEFT, 1, true));
                inputc.add(new NodeInfo("S0", Side.BOTTOM, 0, true));
                // Each higher type doubles the data inputs and adds one select line: 42 has 2
                // inputs with S0, 43 has 4 with S0..S1, 44 has 8 with S0..S2 and 45 has 16 with
                // S0..S3.
                if (type >= 43) {
                    inputc.add(new NodeInfo("2", Side.LEFT, 2, true));
                    inputc.add(new NodeInfo("3", Side.LEFT, 3, true));
                    inputc.add(new NodeInfo("S1", Side.BOTTOM, 1, true));
                }
                if (type >= 44) {
                    inputc.add(new NodeInfo("4", Side.LEFT, 4, true));
                    inputc.add(new NodeInfo("5", Side.LEFT, 5, true));
                    inputc.add(new NodeInfo("6", Side.LEFT, 6, true));
                    inputc.add(new NodeInfo("7", Side.LEFT, 7, true));
                    inputc.add(new NodeInfo("S2", Side.BOTTOM, 2, true));
                }
                if (type >= 45) {
                    inputc.add(new NodeInfo("8", Side.LEFT, 8, true));
                    inputc.add(new NodeInfo("9", Side.LEFT, 9, true));
                    inputc.add(new NodeInfo("10", Side.LEFT, 10, true));
                    inputc.add(new NodeInfo("11", Side.LEFT, 11, true));
                    inputc.add(new NodeInfo("12", Side.LEFT, 12, true));
                    inputc.add(new NodeInfo("13", Side.LEFT, 13, true));
                    inputc.add(new NodeInfo("14", Side.LEFT, 14, true));
                    inputc.add(new NodeInfo("15", Side.LEFT, 15, true));
                    inputc.add(new NodeInfo("S3", Side.BOTTOM, 3, true));
                }
                logicStrategy = new MuxStrategy(elementId, elementX, elementY, inputc, new NodeInfo("Out", Side.RIGHT, 0, true));
                break;
            }
            case 46:
            case 47:
            case 48:
            case 49: {
                ArrayList<NodeInfo> outcr = new ArrayList<>();
                ArrayList<NodeInfo> inputcr = new ArrayList<>();
                inputcr.add(new NodeInfo("In", Side.LEFT, 0, true));
                outcr.add(new NodeInfo("0", Side.RIGHT, 0, true));
                outcr.add(new NodeInfo("1", Side.RIGHT, 1, true));
                inputcr.add(new NodeInfo("S0", Side.BOTTOM, 0, true));
                // Mirrors the multiplexer: one In pin, and types 46 to 49 give 2, 4, 8 or 16
                // outputs with one select line per doubling.
                if (type >= 47) {
                    outcr.add(new NodeInfo("2", Side.RIGHT, 2, true));
                    outcr.add(new NodeInfo("3", Side.RIGHT, 3, true));
                    inputcr.add(new NodeInfo("S1", Side.BOTTOM, 1, true));
                }
                if (type >= 48) {
                    outcr.add(new NodeInfo("4", Side.RIGHT, 4, true));
                    outcr.add(new NodeInfo("5", Side.RIGHT, 5, true));
                    outcr.add(new NodeInfo("6", Side.RIGHT, 6, true));
                    outcr.add(new NodeInfo("7", Side.RIGHT, 7, true));
                    inputcr.add(new NodeInfo("S2", Side.BOTTOM, 2, true));
                }
                if (type >= 49) {
                    outcr.add(new NodeInfo("8", Side.RIGHT, 8, true));
                    outcr.add(new NodeInfo("9", Side.RIGHT, 9, true));
                    outcr.add(new NodeInfo("10", Side.RIGHT, 10, true));
                    outcr.add(new NodeInfo("11", Side.RIGHT, 11, true));
                    outcr.add(new NodeInfo("12", Side.RIGHT, 12, true));
                    outcr.add(new NodeInfo("13", Side.RIGHT, 13, true));
                    outcr.add(new NodeInfo("14", Side.RIGHT, 14, true));
                    outcr.add(new NodeInfo("15", Side.RIGHT, 15, true));
                    inputcr.add(new NodeInfo("S3", Side.BOTTOM, 3, true));
                }
                logicStrategy = new DemuxStrategy(elementId, elementX, elementY, inputcr, outcr);
                break;
            }
            case 50:
                // The default text is Text followed by the id, such as Text12 for id 12.
                logicStrategy = new TextElement(elementId, elementX, elementY, "Text" + elementId, 100, false);
                break;
            case 51: {
                ArrayList<NodeInfo> arrayList = new ArrayList<>();
                arrayList.add(new NodeInfo("in0", Side.LEFT, 0, false));
                arrayList.add(new NodeInfo("in1", Side.TOP, 0, false));
                logicStrategy = new TriStateBufferGate(elementId, elementX, elementY, arrayList, new NodeInfo("out", Side.RIGHT, 0, false));
                break;
            }
            case 52:
            case 53:
            case 521:
            case 522:
            case 531:
            case 532: {
                ArrayList<NodeInfo> inputsTimer = new ArrayList<>();
                inputsTimer.add(new NodeInfo("Trigger", Side.LEFT, 0, true));
                inputsTimer.add(new NodeInfo("Reset", Side.LEFT, 2, true));
                NodeInfo output = new NodeInfo("Out", Side.RIGHT, 0, true);
                // Types 521 and 531 get 10000 ms, 522 and 532 get 3000, 52 and 53 get 1000; the 52
                // family is low-triggered, the 53 family is not.
                int defaultTripInTimeMs = type == 521 || type == 531 ? 10000 : type == 522 || type == 532 ? 3000 : 1000;
                boolean isLowTriggered = type == 52 || type == 522 || type == 521;
                logicStrategy = new TimerStrategy(elementId, elementX, elementY,
                        isLowTriggered,
                        defaultTripInTimeMs,
                        inputsTimer,
                        output
                );
                break;
            }
            case 54: {
                ArrayList<NodeInfo> inputsNear = new ArrayList<>();
                // These pin labels come from string resources, so they follow the device language.
                inputsNear.add(new NodeInfo(context.getString(R.string.near), Side.BOTTOM, 0, true));
                inputsNear.add(new NodeInfo(context.getString(R.string.far), Side.BOTTOM, 1, true));
                // The last argument selects the sensor mode: cases 54 to 62 pass 0 to 8, 64 passes
                // 9 and 65 passes 10, each with its own pin list.
                logicStrategy = new SensorStrategy(elementId, elementX, elementY, inputsNear, 0);
                break;
            }
            case 55: {
                ArrayList<NodeInfo> inputsLight = new ArrayList<>();
                inputsLight.add(new NodeInfo("L0", Side.RIGHT, 4, true));
                inputsLight.add(new NodeInfo("L1", Side.RIGHT, 5, true));
                inputsLight.add(new NodeInfo("L2", Side.RIGHT, 6, true));
                inputsLight.add(new NodeInfo("L3", Side.RIGHT, 7, true));
                inputsLight.add(new NodeInfo("L4", Side.RIGHT, 8, true));
                inputsLight.add(new NodeInfo("L5", Side.RIGHT, 9, true));
                logicStrategy = new SensorStrategy(elementId, elementX, elementY, inputsLight, 1);
                break;
            }
            case 56: {
                ArrayList<NodeInfo> inputsVolume = new ArrayList<>();
                inputsVolume.add(new NodeInfo(context.getString(R.string.volume_up), Side.RIGHT, 0, false));
                inputsVolume.add(new NodeInfo(context.getString(R.string.volume_down), Side.RIGHT, 2, false));
                logicStrategy = new SensorStrategy(elementId, elementX, elementY, inputsVolume, 2);
                break;
            }
            case 57: {
                ArrayList<NodeInfo> inputsBattery = new ArrayList<>();
                inputsBattery.add(new NodeInfo(context.getString(R.string.full), Side.RIGHT, 0, true));
                inputsBattery.add(new NodeInfo(context.getString(R.string.on_usb), Side.RIGHT, 1, true));
                inputsBattery.add(new NodeInfo(context.getString(R.string.on_ac), Side.RIGHT, 2, true));
                inputsBattery.add(new NodeInfo(context.getString(R.string.wireless), Side.RIGHT, 3, true));
                logicStrategy = new SensorStrategy(elementId, elementX, elementY, inputsBattery, 3);
                break;
            }
            case 58: {
                ArrayList<NodeInfo> inputsLevels = new ArrayList<>();
                inputsLevels.add(new NodeInfo("L0", Side.BOTTOM, 0, true));
                inputsLevels.add(new NodeInfo("L1", Side.BOTTOM, 1, true));
                inputsLevels.add(new NodeInfo("L2", Side.BOTTOM, 2, true));
                inputsLevels.add(new NodeInfo("L3", Side.BOTTOM, 3, true));
                inputsLevels.add(new NodeInfo("L4", Side.BOTTOM, 4, true));
                inputsLevels.add(new NodeInfo("L5", Side.BOTTOM, 5, true));
                logicStrategy = new SensorStrategy(elementId, elementX, elementY, inputsLevels, 4);
                break;
            }
            case 59: {
                ArrayList<NodeInfo> inputsOrient = new ArrayList<>();
                inputsOrient.add(new NodeInfo(context.getString(R.string.portrait), Side.RIGHT, 0, true));
                inputsOrient.add(new NodeInfo(context.getString(R.string.lanscape), Side.RIGHT, 2, true));
                logicStrategy = new SensorStrategy(elementId, elementX, elementY, inputsOrient, 5);
                break;
            }
            case 60: {
                ArrayList<NodeInfo> inputsAccel = new ArrayList<>();
                inputsAccel.add(new NodeInfo("0", Side.LEFT, 0, false));
                inputsAccel.add(new NodeInfo("1", Side.TOP, 0, false));
                inputsAccel.add(new NodeInfo("2", Side.RIGHT, 0, false));
                inputsAccel.add(new NodeInfo("3", Side.BOTTOM, 0, false));
                logicStrategy = new SensorStrategy(elementId, elementX, elementY, inputsAccel, 6);
                break;
            }
            case 61: {
                ArrayList<NodeInfo> inputsPercent = new ArrayList<>();
                inputsPercent.add(new NodeInfo("10%", Side.LEFT, 0, true));
                inputsPercent.add(new NodeInfo("20%", Side.LEFT, 1, true));
                inputsPercent.add(new NodeInfo("30%", Side.LEFT, 2, true));
                inputsPercent.add(new NodeInfo("40%", Side.LEFT, 3, true));
                inputsPercent.add(new NodeInfo("50%", Side.LEFT, 4, true));
                inputsPercent.add(new NodeInfo("60%", Side.RIGHT, 0, true));
                inputsPercent.add(new NodeInfo("70%", Side.RIGHT, 1, true));
                inputsPercent.add(new NodeInfo("80%", Side.RIGHT, 2, true));
                inputsPercent.add(new NodeInfo("90%", Side.RIGHT, 3, true));
                inputsPercent.add(new NodeInfo("100%", Side.RIGHT, 4, true));
                logicStrategy = new SensorStrategy(elementId, elementX, elementY, inputsPercent, 7);
                break;
            }
            case 62: {
                ArrayList<NodeInfo> inputsPress = new ArrayList<>();
                inputsPress.add(new NodeInfo("650", Side.LEFT, 3, true));
                inputsPress.add(new NodeInfo("700", Side.LEFT, 4, true));
                inputsPress.add(new NodeInfo("750", Side.LEFT, 5, true));
                inputsPress.add(new NodeInfo("800", Side.LEFT, 6, true));
                inputsPress.add(new NodeInfo("850", Side.LEFT, 7, true));
                inputsPress.add(new NodeInfo("900", Side.RIGHT, 3, true));
                inputsPress.add(new NodeInfo("950", Side.RIGHT, 4, true));
                inputsPress.add(new NodeInfo("1000", Side.RIGHT, 5, true));
                inputsPress.add(new NodeInfo("1050", Side.RIGHT, 6, true));
                inputsPress.add(new NodeInfo("1100", Side.RIGHT, 7, true));
                logicStrategy = new SensorStrategy(elementId, elementX, elementY, inputsPress, 8);
                break;
            }
            case 64: {
                ArrayList<NodeInfo> inputsMag = new ArrayList<>();
                inputsMag.add(new NodeInfo("0", Side.LEFT, 0, false));
                inputsMag.add(new NodeInfo("1", Side.TOP, 0, false));
                inputsMag.add(new NodeInfo("2", Side.RIGHT, 0, false));
                inputsMag.add(new NodeInfo("3", Side.BOTTOM, 0, false));
                logicStrategy = new SensorStrategy(elementId, elementX, elementY, inputsMag, 9);
                break;
            }
            case 65: {
                ArrayList<NodeInfo> inputsRange = new ArrayList<>();
                inputsRange.add(new NodeInfo("10%", Side.LEFT, 3, true));
                inputsRange.add(new NodeInfo("20%", Side.LEFT, 4, true));
                inputsRange.add(new NodeInfo("30%", Side.LEFT, 5, true));
                inputsRange.add(new NodeInfo("40%", Side.LEFT, 6, true));
                inputsRange.add(new NodeInfo("50%", Side.LEFT, 7, true));
                inputsRange.add(new NodeInfo("60%", Side.RIGHT, 3, true));
                inputsRange.add(new NodeInfo("70%", Side.RIGHT, 4, true));
                inputsRange.add(new NodeInfo("80%", Side.RIGHT, 5, true));
                inputsRange.add(new NodeInfo("90%", Side.RIGHT, 6, true));
                inputsRange.add(new NodeInfo("100%", Side.RIGHT, 7, true));
                logicStrategy = new SensorStrategy(elementId, elementX, elementY, inputsRange, 10);
                break;
            }
            case 66:
                logicStrategy = new VibrationStrategy(elementId, elementX, elementY);
                break;
            case 67:
                logicStrategy = new SpeakerStrategy(elementId, elementX, elementY);
                break;
            case 68:
                logicStrategy = new FlashlightStrategy(elementId, elementX, elementY);
                break;
            case 69:
                logicStrategy = new ZoomerStrategy(elementId, elementX, elementY);
                break;
            // Unknown types, such as 2, 5 or 63, build nothing; apart from the used id nothing
            // changes.
            default:
                logicStrategy = null;
                break;
        }
        if (logicStrategy != null) {
            // The spot becomes the origin for the next cascaded placement.
            pendingX = elementX;
            pendingY = elementY;
            SelectionController controller = this.controller;
            SelectionController.Mode previous = controller.mode;
            // addElement does the insertion, and the listener then hears the mode as adding left
            // it.
            controller.addElement(logicStrategy);
            listener.onSelectionModeChanged(previous, this.controller.mode);
        }
    }

    /**
     * Places a strategy built elsewhere by the same rule as addElementOfType, overwriting its
     * position; a null strategy is ignored and leaves the cascade unchanged.
     */
    public void placeElement(Strategy logicStrategy) {
        float elementX;
        float elementY;
        if (pendingX != 0 || pendingY != 0) {
            elementX = pendingX + addOffset / unitSize;
            elementY = pendingY + addOffset / unitSize;
        } else {
            elementX = (int) ((getScrollX() + getWidth() / 3f) / scale / unitSize);
            elementY = (int) ((getScrollY() + getHeight() * 2 / 3f) / scale / unitSize);
        }
        if (logicStrategy != null) {
            logicStrategy.positionX = elementX;
            logicStrategy.positionY = elementY;
            pendingX = elementX;
            pendingY = elementY;
            SelectionController controller = this.controller;
            SelectionController.Mode previous = controller.mode;
            controller.addElement(logicStrategy);
            listener.onSelectionModeChanged(previous, this.controller.mode);
        }
    }

    /**
     * Animates the scroll to x 0 and y equal to minus the view height: from 300, 50 with height
     * 1000 it moves by -300 and -1050, driven through the animator like a fling.
     */
    public void scrollOffScreen() {
        scroller.startScroll(getScrollX(), getScrollY(), -getScrollX(), -getScrollY() - getHeight());
        scrollAnimator.setDuration(scroller.getDuration());
        scrollAnimator.start();
    }

    public void setListener(BoardListener listener) {
        this.listener = listener;
    }

    public SensorCallback sensorCallback;

    /**
     * Told when an element needs a sensor the user must grant (the microphone).
     */
    public interface SensorCallback {
        void onSensorRequested();
    }

    /**
     * Told after an undo changed the circuit; the listener then refreshes its saving state.
     */
    public ChangeListener changeListener = new ChangeListener() {

        @Override
        public void onChanged() {
            // Forwards only as onEditEnded, and only once a listener has been set.
            if (listener != null) {
                listener.onEditEnded();
            }
        }
    };

    public interface ChangeListener {
        void onChanged();
    }

    /**
     * The render loop's host: the loop redraws this view after each batch.
     */
    public class RedrawHost implements ActionQueue.ScheduleHost {
        public BoardView boardView = BoardView.this;
    }

    /**
     * Hands this view to the feedback controller, which animates elementTrigger while vibrating.
     */
    public class FeedbackCallback implements FeedbackController.Callback {
        public BoardView getBoardView() {
            return BoardView.this;
        }
    }

    /**
     * Follows the microphone: while it records, microphoneTrigger keeps the board redrawing.
     */
    public class MeterHost implements MicMeter.MeterListener {
        public BoardView boardView = BoardView.this;

        /**
         * Acts only on a change of state: on start it schedules the trigger and tells the listener
         * the simulation started, and on stop clearing enabled ends the trigger's requeuing.
         */
        public void onRecordingChanged(boolean recording) {
            RedrawRequest trigger = microphoneTrigger;
            if (recording != trigger.enabled) {
                trigger.enabled = recording;
                if (recording) {
                    renderLoop.schedule(trigger);
                    listener.onSimulationStarted();
                }
            }
        }
    }
}
