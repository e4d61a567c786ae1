package app.command.base;

public final class CommandUtils {
    /**
     * Invokes the action's {@code redo} method with the edit context.
     *
     * @param action      an undoable action
     * @param editContext editing context
     * @return the result of {@code redo}
     */
    public static boolean redo(UndoableAction action, EditContext editContext) {
        // Every shown execute delegates here, so a first run and a redo take the same path.
        return action.redo(editContext);
    }
}
