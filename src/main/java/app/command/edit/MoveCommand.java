/*
 * Shifts a set of elements by a fixed offset. Redo adds the offset to each element's current
 * position, undo subtracts it, and serialize writes the ids and offsets as attributes of one tag.
 * Positions are changed relative to where the elements are now, so undo and redo must alternate
 * for each element to end up back where it started.
 */
package app.command.edit;

import app.circuit.element.CircuitElement;
import app.command.base.Command;
import app.command.base.CommandUtils;
import app.command.base.EditContext;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Command to move elements
 */
public class MoveCommand implements Command {
    public ArrayList<Long> elementIds;
    public float offsetX, offsetY;

    /**
     * @param elementIds ids of the circuit elements to move
     * @param offsetX    offset along X axis
     * @param offsetY    offset along Y axis
     */
    public MoveCommand(ArrayList<Long> elementIds, float offsetX, float offsetY) {
        this.elementIds = elementIds;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void serialize(XmlSerializer tag) throws IOException {
        tag.startTag(null, "move_command");
        // Each id is followed by a space, so ids 4 and 7 become "4 7 ".
        final StringBuilder stringBuilder = new StringBuilder();

        for (Long id : elementIds) {
            stringBuilder.append(id).append(" ");
        }

        tag.attribute(null, "element_ids", stringBuilder.toString());
        tag.attribute(null, "offset_X", String.valueOf(offsetX));
        tag.attribute(null, "offset_Y", String.valueOf(offsetY));
        tag.endTag(null, "move_command");
    }

    @Override
    public boolean undo(EditContext editContext) {
        for (Long id : elementIds) {
            final CircuitElement element = editContext.getElement(id);
            // An element at (10, 5) with offset (3, -2) moves to (13, 3) on redo and comes back to
            // (10, 5) here.
            element.setPosition(element.posX - offsetX, element.posY - offsetY);
        }

        return true;
    }

    @Override
    public boolean redo(EditContext editContext) {
        for (Long id : elementIds) {
            final CircuitElement element = editContext.getElement(id);
            element.setPosition(element.posX + offsetX, element.posY + offsetY);
        }

        return true;
    }

    @Override
    public boolean execute(EditContext editContext) {
        return CommandUtils.redo(this, editContext);
    }
}
