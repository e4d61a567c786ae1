/*
 * Rotates a set of elements by a fixed number of degrees, storing the angle in each element's
 * state field. Redo adds the degrees and wraps the result with modulo 360. Undo subtracts them and
 * adds 360 once if the result is negative. Serialize writes the ids and the degree count as
 * attributes.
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
 * Command to rotate elements
 *
 */
public class RotateCommand implements Command {
    public ArrayList<Long> elementIds;
    public int rotateDegrees;

    /**
     * @param elementIds    ids of the circuit elements to rotate
     * @param rotateDegrees degrees to rotate
     */
    public RotateCommand(ArrayList<Long> elementIds, int rotateDegrees) {
        this.elementIds = elementIds;
        this.rotateDegrees = rotateDegrees;
    }

    @Override
    public void serialize(XmlSerializer tag) throws IOException {
        tag.startTag(null, "rotate_command");
        // Ids are written with a space after each one, for example "4 7 ".
        final StringBuilder stringBuilder = new StringBuilder();

        for (Long id : elementIds) {
            stringBuilder.append(id).append(" ");
        }

        tag.attribute(null, "element_ids", stringBuilder.toString());
        tag.attribute(null, "rotate_degrees", String.valueOf(rotateDegrees));
        tag.endTag(null, "rotate_command");
    }

    @Override
    public boolean undo(EditContext editContext) {
        for (Long id : elementIds) {
            final CircuitElement element = editContext.getElement(id);

            // State 80 rotated back by 90 gives -10, which the step below turns into 350.
            int newRotation = element.state - rotateDegrees;

            if (newRotation < 0) {
                newRotation += 360;
            }

            element.setState(newRotation);
        }

        return true;
    }

    @Override
    public boolean redo(EditContext editContext) {
        for (Long id : elementIds) {
            final CircuitElement element = editContext.getElement(id);
            // State 350 rotated by 90 gives 440 % 360 = 80.
            element.setState((element.state + rotateDegrees) % 360);
        }

        return true;
    }

    @Override
    public boolean execute(EditContext editContext) {
        return CommandUtils.redo(this, editContext);
    }
}
