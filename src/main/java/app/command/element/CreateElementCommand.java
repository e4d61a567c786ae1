package app.command.element;

import app.command.base.Command;
import app.command.base.CommandUtils;
import app.command.base.EditContext;
import app.command.base.UndoableAction;
import app.flow.base.Strategy;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

/**
 * Used to create a new element in a circuit
 * 
 *
 */
public class CreateElementCommand implements Command {
	public Strategy element;
	/**
	 * Transient, so it is never serialized; redo rebuilds it, and undo before any execute or redo
	 * meets a null list.
	 */
	public transient ArrayList<UndoableAction> elementActions;

	public CreateElementCommand(Strategy element) {
		this.element = element;
	}

	@Override
	public void serialize(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "create_element_command");
		element.serialize(serializer);
		serializer.endTag(null, "create_element_command");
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
			// Walking backwards undoes the last applied action first, the reverse of the order
			// redo applied them.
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
		// re-create element
		elementActions = new ArrayList<>();
		// Each redo builds the element anew from the Strategy and starts a new action list, so the
		// actions of an earlier redo are never replayed.
		element.build(context).collectInputs(elementActions);
		for (UndoableAction action : elementActions) {
			action.redo(context);
		}
		return true;
	}
}
