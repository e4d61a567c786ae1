/*
 * Selection that targets an input pin. It serializes as an input_selection tag with element_id and
 * io_id attributes, and resolves to the element's input pin named by ioId.
 */
package app.selection;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

import app.circuit.element.CircuitElement;
import app.command.base.EditContext;
import app.util.link.Link;

public class InputSelection extends Selection
{
    public InputSelection(long elementId, String ioId)
    {
        super(elementId, ioId);
    }

    @Override
    public void writeXml(XmlSerializer serializer) throws IOException
    {
        serializer.startTag(null, "input_selection");
        serializer.attribute(null, "element_id", String.valueOf(elementId));
        // String.valueOf writes a null ioId as the text null rather than throwing.
        serializer.attribute(null, "io_id", String.valueOf(ioId));
        serializer.endTag(null, "input_selection");
    }

    @Override
    public Selection create(long elementId, String ioId)
    {
        // Factory that makes a new selection of this same kind for other ids.
        return new InputSelection(elementId, ioId);
    }

    @Override
    public Link resolve(EditContext editContext)
    {
        CircuitElement element = editContext.getElement(elementId);
        // Returns null when the edit context has no element with that id, so callers must check
        // the result.
        if (element == null) return null;
        return element.getInputPin(ioId);
    }
}
