/*
 * Applies a rename typed into a dialog to a circuit element when the positive button is clicked.
 * The entered text is compared with the element's current name, or with a fallback name when the
 * current name is null. An unchanged name returns without doing anything. A text element gets a
 * TextPropsCommand that keeps its size and outline, and any other element gets a RenameCommand.
 * Either command is pushed onto the board's history.
 */
package app.circuit.editor;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import app.circuit.element.CircuitElement;
import app.circuit.element2.TextElement;
import app.command.edit.RenameCommand;
import app.command.text.TextPropsCommand;

import com.jallevex.logiccircuitsimulator.view.BoardView;

import java.util.Objects;

public class RenameCircuitClickListener implements DialogInterface.OnClickListener {
    public final CircuitEditFragment owner;
    public final EditText input;
    public final String originalName;
    public final String fallbackName;
    public final CircuitElement project;

    public RenameCircuitClickListener(CircuitEditFragment owner, EditText input, String oldName, String nextName, CircuitElement element) {
        this.owner = owner;
        this.input = input;
        originalName = oldName;
        fallbackName = nextName;
        project = element;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Editable editable = input.getText();
        // With no editable text there is nothing to compare, so the click is ignored.
        if (editable == null) {
            return;
        }

        String newName = editable.toString();
        // A null original name means the dialog was prefilled with the fallback name, so that is
        // the value to compare against.
        if (originalName != null) {
            if (Objects.equals(newName, originalName)) {
                return;
            }
        } else if (Objects.equals(newName, fallbackName)) {
            return;
        }

        CircuitElement element = project;
        if (element instanceof TextElement) {
            TextElement text = (TextElement) element;
            // Size and outline are passed twice with the same values, so only the name differs
            // between the two sets of arguments.
            TextPropsCommand command = new TextPropsCommand(
                    text.textSize,
                    text.outlined,
                    newName,
                    text.textSize,
                    text.outlined,
                    text.text,
                    text.elementId
            );
            owner.board.controller.board.history.push(command);
        } else {
            BoardView b = owner.board;
            // The third argument is true exactly when the element had no original name.
            RenameCommand command = new RenameCommand(element.elementId, originalName, originalName == null, newName);
            b.controller.board.history.push(command);
        }
    }
}
