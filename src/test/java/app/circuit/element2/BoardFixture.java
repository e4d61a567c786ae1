package app.circuit.element2;

import com.jallevex.logiccircuitsimulator.view.BoardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.board.controller.SelectionController;
import app.board.controller.Subcircuit;
import app.circuit.element.CircuitElement;
import app.command.element.CreateElementCommand;
import app.model.strategy.CircuitStrategy;
import app.selection.InputSelection;
import app.selection.OutputSelection;
import c.b.a.circuit.path.offset.OffsetPathStrategy;

/**
 * A board set up the way the editor sets up a new project: a BoardView loading an empty
 * CircuitStrategy; elements come from the palette types, wires from OffsetPathStrategy, and the
 * simulation runs on the board's own ActionQueue.
 */
public class BoardFixture {

    public final BoardView view = new BoardView(RuntimeEnvironment.getApplication());
    public final Subcircuit board;

    public BoardFixture() {
        view.setListener(new BoardView.BoardListener() {
            public void onIoSelected(app.selection.Selection connection) {}
            public void onSelectionModeChanged(SelectionController.Mode previous, SelectionController.Mode current) {}
            public void onSelectionChanged() {}
            public void onTimeChanged() {}
            public void onEditStarted() {}
            public void onSimulationStarted() {}
            public void onEditEnded() {}
            public void onSimulationStopped() {}
        });
        view.loadCircuitCreator(new CircuitStrategy(0L, 0f, 0f, "test", new ArrayList<>(), new ArrayList<>(), new HashMap<>(), 0, new ArrayList<>()));
        board = view.getCircuit();
    }

    /** Adds a palette element and returns it (the board selects what it adds). */
    public CircuitElement add(int type) {
        view.addElementOfType(type);
        return view.getSelectedElement();
    }

    /** Wires an output pin to an input pin, as the board does when two pins are picked. */
    public DistanceHitElement wire(CircuitElement from, String out, CircuitElement to, String in) {
        OffsetPathStrategy path = new OffsetPathStrategy(view.getNextElementId(),
                new OutputSelection(from.elementId, out), new InputSelection(to.elementId, in), new float[0]);
        board.history.push(new CreateElementCommand(path));
        return (DistanceHitElement) board.getElement(path.nodeId);
    }

    /** A switch wired to the given input. */
    public ToggleElement input(CircuitElement to, String in) {
        ToggleElement toggle = (ToggleElement) add(3);
        wire(toggle, "out", to, in);
        return toggle;
    }

    /** Turns a switch to the given state through its touch handling. */
    public void set(ToggleElement toggle, boolean on) {
        if (toggle.toggled != on) toggle.isDraggable();
        settle();
    }

    /** Runs the queued simulation steps. */
    public void settle() {
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    public static boolean out(CircuitElement element, String pin) {
        return ((OrGate) element.getOutputPin(pin)).value;
    }
}
