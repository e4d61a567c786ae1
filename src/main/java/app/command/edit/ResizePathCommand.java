/*
 * Swaps an element's offset array between an old and a new version, with the element looked up by
 * id and cast to DistanceHitElement. Serialize writes both arrays as space-separated attribute
 * strings.
 */
package app.command.edit;

import app.command.base.Command;
import app.command.base.CommandUtils;
import app.command.base.EditContext;
import app.circuit.element2.DistanceHitElement;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class ResizePathCommand implements Command {
    public long elementId;
    /**
     * Both arrays are kept as passed in and are handed as they stand to setOffsets on undo and
     * redo.
     */
    public float oldOffsets[], newOffsets[];

    /**
     * Constructor
     *
     * @param elementId  id of element to resize
     * @param oldOffsets old offset array
     * @param newOffsets new offset array
     */
    public ResizePathCommand(long elementId, float oldOffsets[], float newOffsets[]) {
        this.elementId = elementId;
        this.oldOffsets = oldOffsets;
        this.newOffsets = newOffsets;
    }

    @Override
    public void serialize(XmlSerializer tag) throws IOException {
        tag.startTag(null, "resize_path_command");
        {
            // general parameters
            tag.attribute(null, "id", String.valueOf(elementId));

            // specific parameter
            final StringBuilder oldString = new StringBuilder();
            // Each float uses Java's float-to-string form followed by a space, so {1.5f, 2f}
            // becomes "1.5 2.0 ".
            for (float offset : oldOffsets) {
                oldString.append(offset).append(" ");
            }

            // An empty array yields an empty attribute value.
            tag.attribute(null, "offsets_old", oldString.toString());

            final StringBuilder newString = new StringBuilder();
            for (float offset : newOffsets) {
                newString.append(offset).append(" ");
            }

            tag.attribute(null, "offsets_new", newString.toString());
        }
        tag.endTag(null, "resize_path_command");
    }


    @Override
    public boolean undo(EditContext editContext) {
        // Throws ClassCastException when the element with this id is not a DistanceHitElement.
        final DistanceHitElement hitElement = (DistanceHitElement) editContext.getElement(elementId);
        hitElement.setOffsets(oldOffsets);
        return true;
    }

    @Override
    public boolean redo(EditContext editContext) {
        final DistanceHitElement hitElement = (DistanceHitElement) editContext.getElement(elementId);
        hitElement.setOffsets(newOffsets);
        return true;
    }

    @Override
    public boolean execute(EditContext editContext) {
        return CommandUtils.redo(this, editContext);
    }
}
