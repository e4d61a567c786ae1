/*
 * Wraps another action and swaps its two directions, so redo runs the wrapped undo and undo runs
 * the wrapped redo. execute passes this wrapper, not the delegate, to CommandUtils.redo.
 */
package app.command;

import app.command.base.Action;
import app.command.base.CommandUtils;
import app.command.base.EditContext;

public class InvertedCommandFilter implements Action {

    public Action delegate;

    public InvertedCommandFilter(Action delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean undo(EditContext context) {
        return delegate.redo(context);
    }

    @Override
    public boolean redo(EditContext context) {
        return delegate.undo(context);
    }

    @Override
    public boolean execute(EditContext context) {
        return CommandUtils.redo(this, context);
    }
}
