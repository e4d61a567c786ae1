package app.command.text;

import app.circuit.element2.TextElement;
import app.command.base.Command;
import app.command.base.CommandUtils;
import app.command.base.EditContext;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

/**
 * Holds the old and new size, outline flag and text, so undo and redo each set all three.
 */
public class TextPropsCommand implements Command {
    public int newSize, oldSize;
    public boolean newOutline, oldOutline;
    public String newText, oldText;
    public long elementId;

    /**
     * Command to change the appearance of a Text element
     *
     * @param newSize
     * @param newOutline
     * @param newText
     * @param oldSize
     * @param oldOutline
     * @param oldText
     * @param elementId
     */
    public TextPropsCommand(int newSize, boolean newOutline, String newText,
                            int oldSize, boolean oldOutline, String oldText, long elementId) {
        // The arguments come as new values first, then old. TimerPropsCommand takes old before
        // new, so callers must keep each order apart.
        this.newSize = newSize;
        this.newOutline = newOutline;
        this.newText = newText;
        this.oldSize = oldSize;
        this.oldOutline = oldOutline;
        this.oldText = oldText;
        this.elementId = elementId;
    }

    /**
     * Serialize Command to a file
     *
     * @param serializer
     * @throws IOException when writing went wrong
     */
    @Override
    public void serialize(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "text_props_command");
        serializer.attribute(null, "id", String.valueOf(elementId));
        // String.valueOf on a null String gives the text "null", so a null text is written as
        // those four letters. The same holds for old_text.
        serializer.attribute(null, "new_text", String.valueOf(newText));
        serializer.attribute(null, "new_outline", String.valueOf(newOutline));
        serializer.attribute(null, "new_size", String.valueOf(newSize));
        serializer.attribute(null, "old_text", String.valueOf(oldText));
        serializer.attribute(null, "old_outline", String.valueOf(oldOutline));
        serializer.attribute(null, "old_size", String.valueOf(oldSize));
        serializer.endTag(null, "text_props_command");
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
        // The cast expects elementId to name a TextElement; any other type throws
        // ClassCastException.
        TextElement textElement = (TextElement) context.getElement(elementId);
        // Undo and redo set size, outline and text in the same order, so both restore the whole
        // appearance.
        textElement.setTextSize(oldSize);
        textElement.setOutlined(oldOutline);
        textElement.setText(oldText);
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
        TextElement textElement = (TextElement) context.getElement(elementId);
        textElement.setTextSize(newSize);
        textElement.setOutlined(newOutline);
        textElement.setText(newText);
        return true;
    }
}
