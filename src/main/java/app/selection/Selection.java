/*
 * Base for a reference to a pin of a circuit element, stored as an element id plus an io id.
 * Subclasses choose the XML tag, the type that create builds and which pin resolve looks up.
 */
package app.selection;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

import org.xmlpull.v1.XmlSerializer;

import app.command.base.EditContext;
import app.util.link.Link;

public abstract class Selection implements Identified, Serializable
{
    public long elementId;
    public String ioId;

    public Selection(long elementId, String ioId)
    {
        this.elementId = elementId;
        this.ioId = ioId;
    }

    public abstract void writeXml(XmlSerializer serializer) throws IOException;

    @Override
    public long getId()
    {
        return elementId;
    }

    public abstract Selection create(long elementId, String ioId);

    public abstract Link resolve(EditContext editContext);

    /**
     * Compares only the ids, not the subclass, so an input and an output selection with the same
     * elementId and ioId match; a null ioId on both also counts as equal.
     */
    public boolean hasSameIds(Selection selection)
    {
        return elementId == selection.elementId && Objects.equals(ioId, selection.ioId);
    }
}
