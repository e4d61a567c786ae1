package app.command.edit;

import app.circuit.element.CircuitElement;
import app.command.base.Command;
import app.command.base.CommandUtils;
import app.command.base.EditContext;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Command to rename a circuit element
 */
public class RenameCommand implements Command {
    public String oldName;
    /**
     * Separates a null old name from an empty one, since both are written as "" in the XML.
     */
    public boolean wasNull; // whether oldName was null
    public String newName;

    public long elementId; // id of element to be renamed

    /**
     * Constructor
     *
     * @param elementId id of element to be renamed
     * @param oldName   old display name
     * @param wasNull   whether old display name was null
     * @param newName   new display name
     */
    public RenameCommand(long elementId, String oldName, boolean wasNull, String newName) {
        this.oldName = oldName;
        this.wasNull = wasNull;
        this.newName = newName;
        this.elementId = elementId;
    }

    @Override
    public void serialize(XmlSerializer tag) throws IOException {
        tag.startTag(null, "rename_command");
        {
            tag.attribute(null, "id", String.valueOf(elementId));
            tag.attribute(null, "new_name", newName);
            // A null old name is written as an empty string; was_null keeps the two cases apart.
            tag.attribute(null, "old_name", (oldName == null) ? "" : oldName);
            tag.attribute(null, "was_null", String.valueOf(wasNull));
        }
        tag.endTag(null, "rename_command");
    }

    @Override
    public boolean undo(EditContext editContext) {
        final CircuitElement element = editContext.getElement(elementId);
        // wasNull takes precedence, so a name that was null is restored as null, not as "".
        element.displayName = wasNull ? null : oldName;
        return true;
    }

    @Override
    public boolean redo(EditContext editContext) {
        final CircuitElement element = editContext.getElement(elementId);
        element.displayName = newName;
        return true;
    }

    @Override
    public boolean execute(EditContext editContext) {
        return CommandUtils.redo(this, editContext);
    }
}
