/*
 * Wraps a CircuitElement so it can be handled as Identified, reporting the element's elementId as
 * its id.
 */
package app.selection;

import app.circuit.element.CircuitElement;

public class ElementRef implements Identified
{
    public CircuitElement element;

    public ElementRef(CircuitElement element)
    {
        this.element = element;
    }

    @Override
    public long getId()
    {
        return element.elementId;
    }
}
