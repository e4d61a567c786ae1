/*
 * Robolectric tests with native graphics that build MainActivity, then give each test a fresh 1080
 * by 1920 BoardView from newBoard, loaded with an empty CircuitStrategy and a listener that counts
 * time, edit-end and simulation-start callbacks. add places elements by type number, touch turns
 * board coordinates into screen touch events, and wire taps two pins in path mode; run advances
 * the main looper so the board's queued simulation and render work happens. Tests then assert on
 * element state, selection, undo history, sensor and output triggers, and rendered bitmaps. JUnit
 * builds a new instance per test, so the board and the counters start fresh each time.
 */
package com.jallevex.logiccircuitsimulator.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.jallevex.logiccircuitsimulator.MainActivity;
import com.jallevex.logiccircuitsimulator.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import app.board.controller.SelectionController;
import app.board.controller.Subcircuit;
import app.circuit.element.CircuitElement;
import app.circuit.element2.DistanceHitElement;
import app.circuit.element2.OrGate;
import app.circuit.element2.PinnedElement;
import app.circuit.element2.ProbeElement;
import app.circuit.element2.SelectionGrid;
import app.circuit.element2.SevenSegmentElement;
import app.circuit.view.ElementResources;
import app.flow.base.Strategy;
import app.flow.port.NodeInfo;
import app.flow.port.Side;
import app.model.strategy.CircuitStrategy;
import app.selection.ElementRef;
import app.selection.InputSelection;

/**
 * The board as the editor joins it: MainActivity loads the board resources, a BoardView gets an
 * empty circuit, a listener and onResume, and the user's gestures go through its touch handling.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardViewTest {

    MainActivity activity;
    BoardView board;
    /**
     * Counted by the listener that newBoard sets, and read by the simulation, undo and render-loop
     * tests.
     */
    int timeChanged, editEnded, simulationStarted;

    @Before
    public void openBoard() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        board = newBoard();
    }

    BoardView newBoard() {
        BoardView board = new BoardView(activity);
        // The board is given an exact screen size before the circuit is loaded, so it has
        // dimensions when touch and drawing tests run.
        board.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        board.layout(0, 0, 1080, 1920);
        // An empty circuit: no elements, no paths, no nodes and no links.
        board.loadCircuitCreator(new CircuitStrategy(0L, 0f, 0f, "test", new ArrayList<>(), new ArrayList<>(),
                new HashMap<>(), 0, new ArrayList<>()));
        board.setListener(new BoardView.BoardListener() {
            @Override public void onIoSelected(app.selection.Selection connection) {}
            @Override public void onSelectionModeChanged(SelectionController.Mode previous, SelectionController.Mode current) {}
            @Override public void onSelectionChanged() {}
            @Override public void onTimeChanged() { timeChanged++; }
            @Override public void onEditStarted() {}
            @Override public void onSimulationStarted() { simulationStarted++; }
            @Override public void onEditEnded() { editEnded++; }
            @Override public void onSimulationStopped() {}
        });
        // onResume is called after the listener is set; the light-sensor test pauses and resumes
        // again so registration happens once its sensor exists.
        board.onResume();
        return board;
    }

    PinnedElement add(int type, float x, float y) {
        // addElementOfType leaves the new element selected, which is how the helper gets it back
        // to move it; positions are board units.
        board.addElementOfType(type);
        PinnedElement element = (PinnedElement) board.getSelectedElement();
        element.setPosition(x, y);
        return element;
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Screen pixel equals board coordinate times scale times unitSize minus scroll. For
        // instance, with scale times unitSize at 0.1 and a scroll of 150, board x 2000 becomes 200
        // minus 150, or 50 pixels.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                x * board.scale * board.unitSize - board.getScrollX(),
                y * board.scale * board.unitSize - board.getScrollY(), 0);
        board.onTouchEvent(event);
        event.recycle();
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Down and up at one point with no move between, so the board reads a tap rather than a
        // drag.
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void tapPin(PinnedElement element, String pin, boolean output) {
        // The pin object is cast to OrGate for its posX and posY, which are board coordinates that
        // tap converts.
        OrGate node = (OrGate) (output ? element.getOutputPin(pin) : element.getInputPin(pin));
        tap(node.posX, node.posY);
    }

    void wire(PinnedElement from, String out, PinnedElement to, String in) {
        // Path mode first; the first tapped pin is the output end and the second the input end.
        board.setSelectionMode(SelectionController.Mode.CREATE_PATH_LINK);
        tapPin(from, out, true);
        tapPin(to, in, false);
    }

    static void run(long ms) {
        // Runs the main looper's tasks due within the given milliseconds, advancing its clock.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void everyPaletteTypeBuildsTheElementOfThatType() {
        SparseIntArray palette = ElementResources.elementIdToType;
        for (int i = 0; i < palette.size(); i++) {
            int type = palette.valueAt(i);
            // 2 (a saved project as IC) and 5 (wires) are not built from the palette.
            if (type == 2 || type == 5) continue;
            // Comparing counts before and after shows each type adds exactly one element.
            int before = board.getCircuit().elements.size();
            board.addElementOfType(type);
            CircuitElement element = board.getSelectedElement();
            assertNotNull("type " + type, element);
            assertEquals("type " + type, before + 1, board.getCircuit().elements.size());
            // The element built names itself as the palette entry does.
            assertEquals("type " + type, ElementResources.elementIdToName.get(type),
                    ElementResources.elementIdToName.get(element.getNameResId()));
        }
    }

    @Test
    public void tappingTwoPinsInPathModeWiresThem() {
        PinnedElement sw = add(3, 2000, 10000);
        PinnedElement lamp = add(12, 4000, 10000);
        wire(sw, "out", lamp, "in");
        assertEquals(1, board.getConnectionsCount());
        assertEquals(2, board.getElementsCount());
        // After wiring, the mode goes back to SELECT_ELEMENT and the new wire, a
        // DistanceHitElement, is selected.
        assertEquals(SelectionController.Mode.SELECT_ELEMENT, board.controller.mode);
        assertTrue(((ElementRef) board.controller.selection.get(0)).element instanceof DistanceHitElement);

        // The same two pins are already linked: no second wire.
        wire(sw, "out", lamp, "in");
        // A second wire between the same pins is refused, so the count stays at one.
        assertEquals(1, board.getConnectionsCount());
    }

    @Test
    public void wireBoundsFollowItsPathSoTheExportBoxFramesTheCircuit() {
        PinnedElement sw = add(3, 2000, 10000);
        PinnedElement lamp = add(12, 4000, 11000);
        wire(sw, "out", lamp, "in");
        CircuitElement path = ((ElementRef) board.controller.selection.get(0)).element;
        OrGate out = (OrGate) sw.getOutputPin("out"), in = (OrGate) lamp.getInputPin("in");
        // The wire's bounds are the rectangle spanned by the output and input pin positions, so an
        // export box built from element bounds also covers wires.
        assertEquals(new RectF(out.posX, in.posY, in.posX, out.posY),
                new RectF(path.boundLeft, path.boundTop, path.boundRight, path.boundBottom));
        // The box renderCircuitBitmap draws: the two elements and a pin's margin, not the origin.
        int margin = board.controller.board.pinSpacing;
        // getBounds must be the two elements' bounds widened by one pinSpacing, so the exported
        // image starts at the circuit and not at the origin.
        assertEquals(new RectF(sw.boundLeft - margin, lamp.boundTop + margin, lamp.boundRight + margin, sw.boundBottom - margin),
                board.controller.board.getBounds());
    }

    @Test
    public void switchesTouchedInInteractionModeLightALampThroughAnAndGate() {
        // Two switches feed in0 and in1 of the middle element, whose out drives the lamp. Taps
        // trace a on and b off, lamp off; both on, lamp on; a off again, lamp off.
        PinnedElement a = add(3, 1000, 9000);
        PinnedElement b = add(3, 1000, 11000);
        PinnedElement and = add(0, 3000, 10000);
        PinnedElement lamp = add(12, 5000, 10000);
        wire(a, "out", and, "in0");
        wire(b, "out", and, "in1");
        wire(and, "out", lamp, "in");
        board.setSelectionMode(SelectionController.Mode.INTERACTION);

        tap(a.posX, a.posY);
        // 200 ms lets the queued signal reach the lamp before it is read.
        run(200);
        assertFalse(((ProbeElement) lamp).enabled);

        tap(b.posX, b.posY);
        run(200);
        assertTrue(((ProbeElement) lamp).enabled);

        tap(a.posX, a.posY);
        run(200);
        assertFalse(((ProbeElement) lamp).enabled);
    }

    @Test
    public void litSegmentsOfDefaultColouredDisplaysAreDrawnInTheConnectedColour() {
        PinnedElement sw = add(3, 1000, 10000);
        PinnedElement display = add(36, 4000, 10000);
        PinnedElement fourteen = add(38, 4000, 13000);
        wire(sw, "out", display, "A");
        wire(sw, "out", fourteen, "A");
        board.setSelectionMode(SelectionController.Mode.INTERACTION);
        tap(sw.posX, sw.posY);
        run(200);
        // The switch drives pin A of both displays, so segment 0 of one and flag 0 of the other
        // are on.
        assertTrue(((SevenSegmentElement) display).segmentStates[0]);
        assertTrue(((SelectionGrid) fourteen).flags[0]);
        // Exported on a white background.
        Bitmap bitmap = board.renderCircuitBitmap(0xFFFFFFFF);
        // The lit segment's own drawable colour, untinted, shows nowhere.
        Bitmap raw = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        Drawable segment = activity.getDrawable(R.drawable.ic_segment_display_horizontal_active);
        segment.setBounds(0, 0, 4, 4);
        segment.draw(new Canvas(raw));
        int rawColour = raw.getPixel(2, 2);
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int pixel : pixels) assertNotEquals(rawColour, pixel);
    }

    @Test
    public void clockElementBlinksALampThroughTheBoardClockAndQueue() {
        PinnedElement clock = add(19, 2000, 10000);
        PinnedElement lamp = add(12, 4000, 10000);
        wire(clock, "out", lamp, "in");
        HashSet<Boolean> seen = new HashSet<>();
        // Twelve 250 ms steps span three seconds, and the lamp must be seen both on and off in
        // that time.
        for (int i = 0; i < 12; i++) {
            run(250);
            seen.add(((ProbeElement) lamp).enabled);
        }
        assertEquals(2, seen.size());
    }

    @Test
    public void volumeKeyReadingReachesTheSensorOutput() {
        PinnedElement keys = add(56, 2000, 10000);
        PinnedElement lamp = add(12, 4000, 10000);
        // The sensor's output pin is named by the volume_up string resource.
        wire(keys, activity.getString(com.jallevex.logiccircuitsimulator.R.string.volume_up), lamp, "in");

        // Key down on volume up turns the lamp on; the matching key up below turns it off.
        board.handleVolumeKey(false, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        run(200);
        assertTrue(((ProbeElement) lamp).enabled);

        board.handleVolumeKey(true, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        run(200);
        assertFalse(((ProbeElement) lamp).enabled);
    }

    @Test
    public void lightSensorEventFromTheSensorManagerReachesItsLevelOutput() {
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // A shadow light sensor is added so the SensorManager reports one.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        // The board registers its sensor listener on resume, when the sensor is there.
        board.onPause();
        board.onResume();
        PinnedElement sensor = add(55, 2000, 10000);
        PinnedElement lamp = add(12, 4000, 10000);
        wire(sensor, "L2", lamp, "in");

        // A reading of 250 lights the lamp through L2, and 450 turns it off.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {250f}).build());
        run(200);
        assertTrue(((ProbeElement) lamp).enabled);

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(light, new float[] {450f}).build());
        run(200);
        assertFalse(((ProbeElement) lamp).enabled);
    }

    @Test
    public void decibelMeterRecordsTheMicrophoneWhileItIsOnTheBoard() {
        // Only placing this element starts microphone recording, enables the microphone trigger
        // and fires onSimulationStarted once; removing it stops both.
        add(65, 3000, 10000);
        assertTrue(board.sensorHub.meter.recording);
        assertTrue(board.microphoneTrigger.enabled);
        assertEquals(1, simulationStarted);

        assertTrue(board.removeSelection());
        assertFalse(board.sensorHub.meter.recording);
        assertFalse(board.microphoneTrigger.enabled);
    }

    @Test
    public void vibrationAndBuzzerOutputsKeepTheBoardAnimatingWhileOn() {
        PinnedElement sw = add(3, 1000, 10000);
        PinnedElement vibration = add(66, 3000, 9000);
        PinnedElement buzzer = add(69, 3000, 12000);
        wire(sw, "out", vibration, "in");
        wire(sw, "out", buzzer, "in");
        board.setSelectionMode(SelectionController.Mode.INTERACTION);

        // With INTERACTION mode on, a tap toggles the switch; the first tap turns it on.
        tap(sw.posX, sw.posY);
        run(200);
        // While driven, the vibration element is an active haptic source and the element and audio
        // triggers stay on; the second tap must clear all of them.
        assertTrue(board.hapticFeedback.activeSources.contains(vibration.uuid));
        assertTrue(board.elementTrigger.enabled);
        assertEquals(1, board.hapticFeedback.helper.playingStreams[4]);
        assertTrue(board.audioTrigger.enabled);

        tap(sw.posX, sw.posY);
        run(200);
        assertTrue(board.hapticFeedback.activeSources.isEmpty());
        assertFalse(board.elementTrigger.enabled);
        assertEquals(0, board.hapticFeedback.helper.playingStreams[4]);
        assertFalse(board.audioTrigger.enabled);
    }

    @Test
    public void tapsSelectClearAndToggleTheSelectionByMode() {
        PinnedElement a = add(0, 3000, 10000);
        PinnedElement b = add(1, 3000, 13000);
        tap(a.posX, a.posY);
        assertEquals(a, board.getSelectedElement());
        // A tap far from both elements clears the selection.
        tap(8000, 20000);
        assertEquals(0, board.getSelectedElementsCount());

        board.setSelectionMode(SelectionController.Mode.MULTIPLE_SELECT);
        // In MULTIPLE_SELECT each tap toggles one element, so the third tap removes a and leaves
        // b.
        tap(a.posX, a.posY);
        tap(b.posX, b.posY);
        assertEquals(2, board.getSelectedElementsCount());
        tap(a.posX, a.posY);
        assertEquals(1, board.getSelectedElementsCount());
        assertEquals(b, board.getSelectedElements().get(0));
    }

    @Test
    public void panFollowsTheFingerAndACancelledPanLeavesTheNextTapATap() {
        PinnedElement a = add(0, 3000, 10000);
        tap(8000, 20000);
        // k is pixels per board unit, so dividing pixel offsets by k gives board offsets: the
        // moves are 2 px and then 200 px.
        float k = board.scale * board.unitSize;
        int scrollX = board.getScrollX();
        touch(MotionEvent.ACTION_DOWN, 8000, 20000);
        touch(MotionEvent.ACTION_MOVE, 8000 + 2 / k, 20000);
        touch(MotionEvent.ACTION_MOVE, 8000 + 200 / k, 20000);
        // Content follows the finger, so scrollX falls by the 200 px moved, within one pixel.
        assertEquals(scrollX - 200, board.getScrollX(), 1);
        // A cancel ends the pan; the next tap must still select a rather than being read as part
        // of a pan.
        touch(MotionEvent.ACTION_CANCEL, 8000 + 200 / k, 20000);
        tap(a.posX, a.posY);
        assertEquals(a, board.getSelectedElement());
    }

    @Test
    public void savedCircuitPlacedAsAnIcPassesItsPinIntoTheInnerCircuit() {
        // Builds an inner circuit on the first board: a lamp, link A to its input and a left-side
        // node A, then takes the circuit snapshot.
        PinnedElement innerLamp = add(12, 4000, 10000);
        board.getInnerLinks().put("A", new InputSelection(innerLamp.elementId, "in"));
        board.getNodeInfos().add(new NodeInfo("A", Side.LEFT, 0, true));
        CircuitStrategy saved = board.getCircuitCreator();

        BoardView outer = newBoard();
        // The field is switched so add, wire and tap act on the outer board.
        board = outer;
        PinnedElement sw = add(3, 1000, 10000);
        // The saved circuit is placed under a fresh id and comes back as the selected Subcircuit.
        board.placeElement(saved.copyWithId(board.getNextElementId()));
        Subcircuit ic = (Subcircuit) board.getSelectedElement();
        ic.setPosition(5000, 10000);
        wire(sw, "out", ic, "A");
        board.setSelectionMode(SelectionController.Mode.INTERACTION);
        tap(sw.posX, sw.posY);
        run(200);
        // The lamp inside the IC is found by its id from the inner board.
        ProbeElement lamp = (ProbeElement) ic.getElement(innerLamp.elementId);
        assertTrue(lamp.enabled);
    }

    @Test
    public void rotateCopyPasteAndDeleteGoThroughTheBoardAndUndo() {
        PinnedElement and = add(0, 3000, 10000);
        assertTrue(board.rotateSelection());
        // One rotation sets the element's state to 90.
        assertEquals(90, and.state);

        HashMap<Long, Strategy> states = board.copySelectionStates();
        assertEquals(1, states.size());
        // As the editor pastes: each state under a fresh id, the rotation restored by id.
        HashMap<Long, Strategy> pasted = new HashMap<>();
        // Mirrors the editor's paste: each copied state under a new id, with its rotation keyed by
        // the old id.
        pasted.put(and.elementId, states.get(and.elementId).copyWithId(board.getNextElementId()));
        HashMap<Long, Integer> rotations = new HashMap<>();
        rotations.put(and.elementId, and.state);
        board.pasteStates(pasted, rotations);
        assertEquals(2, board.getElementsCount());
        CircuitElement copy = board.getSelectedElement();
        assertNotEquals(and.elementId, copy.elementId);
        assertEquals(90, copy.state);

        // Baseline of edit-end callbacks; the removal and the undo each add one.
        int edits = editEnded;
        assertTrue(board.removeSelection());
        assertEquals(1, board.getElementsCount());
        assertTrue(board.getCircuit().undoLast());
        assertEquals(2, board.getElementsCount());
        // The undo tells the listener, as pushes and redos do, so the editor's saving state follows.
        assertEquals(edits + 2, editEnded);
    }

    @Test
    public void dragMovesTheSelectionAndRecordsOneUndoableMove() {
        PinnedElement and = add(0, 3000, 10000);
        // Undo items after creation, so a tap's effect on history can be checked.
        int created = board.getCircuit().history.undoItems.size();
        tap(and.posX, and.posY);
        // A tap on the selected element moves nothing and records no move.
        assertEquals(created, board.getCircuit().history.undoItems.size());
        float x = and.posX, y = and.posY;
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Moves are in board units; positions are checked within 2 units.
        touch(MotionEvent.ACTION_MOVE, x + 500, y + 300);
        touch(MotionEvent.ACTION_MOVE, x + 1000, y + 600);
        touch(MotionEvent.ACTION_UP, x + 1000, y + 600);
        assertEquals(x + 1000, and.posX, 2f);
        assertEquals(y + 600, and.posY, 2f);
        int commands = board.getCircuit().history.undoItems.size();
        // One undo puts the element back at its start and drops one item, so the whole drag was
        // recorded as one move.
        assertTrue(board.getCircuit().undoLast());
        assertEquals(commands - 1, board.getCircuit().history.undoItems.size());
        assertEquals(x, and.posX, 2f);
        assertEquals(y, and.posY, 2f);
    }

    @Test
    public void recordingKeepsTheQueueAliveAndAdvancesTheListenerEveryFrame() {
        run(100);
        // Before startSimulation the board sends no time callbacks.
        assertEquals(0, timeChanged);
        board.startSimulation();
        run(160);
        // At least five callbacks in 160 ms, so time advances with each frame while the loop runs.
        assertTrue(timeChanged >= 5);
        // With keepAlive off the loop stops within 50 ms, and the next 200 ms add no callbacks.
        board.renderLoop.keepAlive = false;
        run(50);
        int frames = timeChanged;
        run(200);
        assertEquals(frames, timeChanged);
    }

    @Test
    public void everyElementDrawsOnTheBoardAndIntoTheExportBitmap() {
        SparseIntArray palette = ElementResources.elementIdToType;
        for (int i = 0; i < palette.size(); i++) {
            int type = palette.valueAt(i);
            // Every palette type except 2 and 5 is placed on one board.
            if (type != 2 && type != 5) board.addElementOfType(type);
        }
        board.setGridVisibility(true);
        board.setSnappingEnabled(true);
        board.setLabelsVisible(true);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Draws the whole board with grid, snapping and labels on, so every element's drawing code
        // runs once.
        board.draw(new Canvas(bitmap));
        Bitmap export = board.renderCircuitBitmap(0xFFFFFFFF);
        // The export is at most 4000 pixels on each side, and one side reaches exactly 4000.
        assertTrue(export.getWidth() <= 4000 && export.getHeight() <= 4000);
        assertTrue(export.getWidth() == 4000 || export.getHeight() == 4000);
    }
}
