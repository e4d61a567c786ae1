/*
 * Records a clock element's old and new frequency so that the change can be undone, redone and
 * serialized. Undo and redo set the stored frequency on the element found by id and pass the edit
 * context along.
 */
package app.command.edit;

import app.circuit.element2.ClockElement;
import app.command.base.Command;
import app.command.base.CommandUtils;
import app.command.base.EditContext;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class GeneratorPropsCommand implements Command {
    public long elementId;
    public float oldFreq, newFreq;

    public GeneratorPropsCommand(long elementId, float oldFreq, float newFreq) {
        this.elementId = elementId;
        this.oldFreq = oldFreq;
        this.newFreq = newFreq;
    }

    /**
     * Frequencies are written with String.valueOf(float), so 2.5 becomes "2.5".
     */
    public void serialize(XmlSerializer tag) throws IOException {
        tag.startTag(null, "generator_props_command");
        {
            // general parameters
            tag.attribute(null, "id", String.valueOf(elementId));
            tag.attribute(null, "old_freq", String.valueOf(oldFreq));
            tag.attribute(null, "new_freq", String.valueOf(newFreq));
        }
        tag.endTag(null, "generator_props_command");
    }

    /**
     * The cast throws ClassCastException if the element with this id is not a ClockElement, so the
     * id must name a clock.
     */
    @Override
    public boolean undo(EditContext editContext) {
        ((ClockElement) editContext.getElement(elementId)).setFrequency(oldFreq, editContext);
        return true;
    }

    @Override
    public boolean redo(EditContext editContext) {
        ((ClockElement) editContext.getElement(elementId)).setFrequency(newFreq, editContext);
        return true;
    }

    @Override
    public boolean execute(EditContext editContext) {
        return CommandUtils.redo(this, editContext);
    }
}
