package app.command.element;

import app.command.base.Command;
import app.command.base.CommandUtils;
import app.command.base.EditContext;
import app.command.base.UndoableAction;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Remove an element from a circuit
 * 
 *
 */
public class RemoveElementCommand implements Command {
    /**
     * Transient and rebuilt by every redo; it stays null until execute or redo has run once.
     */
    public transient ArrayList<UndoableAction> elementActions;
    public ArrayList<Long> elementIds;

    public RemoveElementCommand(ArrayList<Long> elementIds) {
        this.elementIds = elementIds;
    }

    /**
     * Serialize Command to a file
     *
     * @param serializer
     * @throws IOException when writing went wrong
     */
    @Override
    public void serialize(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "remove_command");
        // The ids are joined with a space after each one, so [3, 7] gives "3 7 " and an empty list
        // gives an empty attribute.
        StringBuilder builder = new StringBuilder();
        for (Long n : elementIds) {
            builder.append(n).append(" ");
        }
        serializer.attribute(null, "element_ids", builder.toString());
        serializer.endTag(null, "remove_command");
    }

    /**
     * Apply current Command to the {@code EditContext}
     *
     * @param context
     * @return true if success
     */
    @Override
    public boolean execute(EditContext context) {
        return CommandUtils.redo(this, context);
    }

    /**
     * Undo current Command to the {@code EditContext}
     *
     * @param context
     * @return true if success
     */
    @Override
    public boolean undo(EditContext context) {
        // undo actions in reverse order
        for (int i = elementActions.size() - 1; i >= 0; i--) {
            elementActions.get(i).undo(context);
        }
        return true;
    }

    /**
     * Redo current Command to the {@code EditContext}
     *
     * @param context
     * @return true if success
     */
    @Override
    public boolean redo(EditContext context) {
        // A new list each time means undo reverts only the actions gathered by the latest redo.
        elementActions = new ArrayList<>();
        // get actions that remove element
        for (Long curId : elementIds) {
            // Every id must resolve to an element. All outputs are collected before any action
            // runs, so every lookup happens before any removal.
            context.getElement(curId).collectOutputs(elementActions);
        }
        for (UndoableAction action : elementActions) {
            action.redo(context);
        }
        return true;
    }
}
