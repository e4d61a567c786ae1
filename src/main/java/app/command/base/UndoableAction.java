package app.command.base;

/**
 * In all shown implementations execute only calls redo, so a first run and a replay change state
 * the same way.
 */
public interface UndoableAction {
    /**
     * Undo action performed by {@code redo(...)}
     *
     * @return true if operation was successful, otherwise false
     */
    boolean undo(EditContext editContext);

    /**
     * Re-execute the action undone by {@code undo(...)}
     *
     * @return true if operation was successful, otherwise false
     */
    boolean redo(EditContext editContext);

    /**
     * Runs the action.
     *
     * @param editContext editing context
     * @return true if operation was successful, otherwise false
     */
    boolean execute(EditContext editContext);
}
