/*
 * Wraps one circuit element as an action. Execute and redo insert it through the edit context and
 * return the result of that insertion. Undo only asks whether an element with the item's id
 * exists, and it leaves the context unchanged.
 */
package app.command.constraint;

import app.circuit.element.CircuitElement;
import app.command.base.Action;
import app.command.base.CommandUtils;
import app.command.base.EditContext;

public class ItemAction implements Action {
    public CircuitElement item;

    public ItemAction(CircuitElement item) {
        this.item = item;
    }

    @Override
    public boolean undo(EditContext editContext) {
        return editContext.hasElement(item.elementId);
    }

    @Override
    public boolean redo(EditContext editContext) {
        return editContext.insertElement(item);
    }

    @Override
    public boolean execute(EditContext editContext) {
        return CommandUtils.redo(this, editContext);
    }
}
