package app.command.timer;

import app.circuit.element2.TimerElement;
import app.command.base.Command;
import app.command.base.CommandUtils;
import app.command.base.EditContext;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Edit a timer
 * 
 *
 */
public class TimerPropsCommand implements Command {
	public long elementId;
	public int oldDelay, newDelay;

	/**
	 * Edit properties for a timer (only delay now)
	 * 
	 * @param elementId
	 * @param oldDelay
	 * @param newDelay
	 */
	public TimerPropsCommand(long elementId, int oldDelay, int newDelay) {
		// Unlike TextPropsCommand, the old value comes before the new one here.
		this.elementId = elementId;
		this.oldDelay = oldDelay;
		this.newDelay = newDelay;
	}

	/**
	 * Serialize Command to a file
	 * 
	 * @param serializer
	 * @throws IOException when writing went wrong
	 */
	@Override
	public void serialize(XmlSerializer serializer) throws IOException {
		serializer.startTag(null, "timer_props_command");
		serializer.attribute(null, "id", String.valueOf(elementId));

		// Both delays are written as plain decimal ints.
		serializer.attribute(null, "old_delay", String.valueOf(oldDelay));
		serializer.attribute(null, "new_delay", String.valueOf(newDelay));

		serializer.endTag(null, "timer_props_command");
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
		TimerElement time = (TimerElement) context.getElement(elementId);
		// The delay is applied through setPeriod, so delay and period name one value here.
		time.setPeriod(oldDelay);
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
		TimerElement time = (TimerElement) context.getElement(elementId);
		time.setPeriod(newDelay);
		return true;
	}
}
