package app.command.base;

/**
 * An undoable action without XML serialization
 */
public interface Action extends UndoableAction {
}
