/*
 * Checks the edit history of a BoardFixture board: adding, moving and deleting are undone with
 * undoLast and redone by pushing the newest item of history.redoItems back onto the history. After
 * each undo or redo the tests look elements up by id and, where wires are involved, drive toggle
 * inputs to show the restored elements still simulate. Deleting goes through the view's selection,
 * so the tests also cover wires removed along with a gate.
 */
package app.command;

import static app.circuit.element2.BoardFixture.out;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.circuit.element.CircuitElement;
import app.circuit.element2.BoardFixture;
import app.circuit.element2.DistanceHitElement;
import app.circuit.element2.ToggleElement;
import app.command.base.Command;
import app.command.edit.MoveCommand;
import app.selection.ElementRef;

@RunWith(RobolectricTestRunner.class)
public class EditHistoryTest {

    final BoardFixture f = new BoardFixture();

    /** Redoes the newest undone command the way the toolbar does: back onto the undo stack. */
    void redo() {
        // Throws if nothing has been undone, because remove is called with index -1 on an empty
        // list.
        ArrayList<Command> redoItems = f.board.history.redoItems;
        f.board.history.push(redoItems.remove(redoItems.size() - 1));
    }

    @Test
    public void addIsUndoneAndRedone() {
        CircuitElement gate = f.add(0);
        long id = gate.elementId;
        assertSame(gate, f.board.getElement(id));
        assertTrue(f.board.undoLast());
        assertNull(f.board.getElement(id));
        assertFalse(f.board.elements.contains(gate));
        redo();
        // Redo need not give back the same object, so the element is looked up again by id rather
        // than reusing gate.
        CircuitElement rebuilt = f.board.getElement(id);
        assertTrue(f.board.elements.contains(rebuilt));
        ToggleElement a = f.input(rebuilt, "in0"), b = f.input(rebuilt, "in1");
        f.set(a, true);
        f.set(b, true);
        assertTrue(out(rebuilt, "out"));
    }

    @Test
    public void moveIsUndoneAndRedone() {
        CircuitElement gate = f.add(1);
        float x = gate.posX, y = gate.posY;
        ArrayList<Long> ids = new ArrayList<>();
        ids.add(gate.elementId);
        // Pushing the command applies it at once: x moves by +30 and y by -20.
        f.board.history.push(new MoveCommand(ids, 30, -20));
        assertEquals(x + 30, gate.posX, 0);
        assertEquals(y - 20, gate.posY, 0);
        f.board.undoLast();
        assertEquals(x, gate.posX, 0);
        assertEquals(y, gate.posY, 0);
        redo();
        assertEquals(x + 30, gate.posX, 0);
    }

    @Test
    public void deleteTakesAttachedWiresAlongAndUndoRestoresThem() {
        CircuitElement not = f.add(6);
        ToggleElement a = (ToggleElement) f.add(3);
        DistanceHitElement wire = f.wire(a, "out", not, "in0");
        f.settle();
        assertTrue(out(not, "out"));

        // Only the NOT gate is selected, yet its attached wire goes with it.
        f.view.controller.selection.clear();
        f.view.controller.selection.add(new ElementRef(not));
        assertTrue(f.view.removeSelection());
        assertNull(f.board.getElement(not.elementId));
        assertNull(f.board.getElement(wire.elementId));

        f.board.undoLast();
        // Undo brings back the same gate and wire objects, and the wire then carries a's new value
        // into the gate.
        assertSame(not, f.board.getElement(not.elementId));
        assertSame(wire, f.board.getElement(wire.elementId));
        f.set(a, true);
        assertFalse(out(not, "out"));

        // the gate and its wire picked together are removed and restored once each
        f.view.controller.selection.add(new ElementRef(not));
        f.view.controller.selection.add(new ElementRef(wire));
        f.view.removeSelection();
        // Of the three elements only toggle a remains, and undo restores all three with the wire
        // working again.
        assertEquals(1, f.board.elements.size());
        f.board.undoLast();
        assertEquals(3, f.board.elements.size());
        f.set(a, false);
        assertTrue(out(not, "out"));
    }
}
