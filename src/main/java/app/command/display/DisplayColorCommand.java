/*
 * Records an element's old and new color index so that the change can be undone, redone and
 * written to XML. Undo and redo look the element up by id and apply the stored index only when the
 * element is an IndexHolder. Other elements are left untouched, yet both methods still return
 * true.
 */
package app.command.display;

import app.circuit.element.CircuitElement;
import app.circuit.element2.IndexHolder;
import app.command.base.Command;
import app.command.base.CommandUtils;
import app.command.base.EditContext;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class DisplayColorCommand implements Command {
    public long elementId;
    public int oldColor, newColor;

    public DisplayColorCommand(long elementId, int oldColor, int newColor) {
        this.elementId = elementId;
        this.oldColor = oldColor;
        this.newColor = newColor;
    }

    /**
     * Writes one empty tag whose three attributes hold the id and both color values as decimal
     * integer strings.
     */
    public void serialize(XmlSerializer tag) throws IOException {
        tag.startTag(null, "disp_color_props_command");
        tag.attribute(null, "id", String.valueOf(elementId));
        tag.attribute(null, "old_color", String.valueOf(oldColor));
        tag.attribute(null, "new_color", String.valueOf(newColor));
        tag.endTag(null, "disp_color_props_command");
    }

    public boolean undo(EditContext editContext) {
        final CircuitElement circuitElement = editContext.getElement(elementId);

        if (circuitElement instanceof IndexHolder)
            ((IndexHolder) circuitElement).setIndex(oldColor);

        return true;
    }

    public boolean redo(EditContext editContext) {
        final CircuitElement circuitElement = editContext.getElement(elementId);

        if (circuitElement instanceof IndexHolder)
            ((IndexHolder) circuitElement).setIndex(newColor);

        return true;
    }

    @Override
    public boolean execute(EditContext editContext) {
        return CommandUtils.redo(this, editContext);
    }
}
