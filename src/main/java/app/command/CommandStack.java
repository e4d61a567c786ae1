/*
 * Holds the undo and redo lists for one edit context. push applies an action through its redo. On
 * success the redo list is cleared and the board is told it changed; on failure the action is
 * taken back off the undo list.
 */
package app.command;

import app.board.controller.SelectionController;
import app.command.base.EditContext;
import app.command.base.UndoableAction;

import com.jallevex.logiccircuitsimulator.view.BoardView;

import java.util.ArrayList;

public class CommandStack<T extends UndoableAction> {
    public EditContext owner;
    public ArrayList<T> undoItems, redoItems;

    public int changeCount, capacity;


    public final void notifyBoardChanged() {
        changeCount++;
        // The casts require the owner's model to be a SelectionController whose boardView is a
        // BoardView; anything else throws ClassCastException.
        BoardView board = ((BoardView) ((SelectionController) owner.getModel()).boardView);
        if (board.listener != null) {
            board.listener.onEditEnded();
        }
        board.invalidate();
    }

    public CommandStack(EditContext owner) {
        this.owner = owner;
        undoItems = new ArrayList<>();
        redoItems = new ArrayList<>();
    }

    public void push(T item) {
        if (!undoItems.add(item)) {
            return;
        }
        if (item.redo(owner)) {
            redoItems.clear();
            notifyBoardChanged();
        } else {
            undoItems.remove(undoItems.size() - 1);
        }
    }
}
