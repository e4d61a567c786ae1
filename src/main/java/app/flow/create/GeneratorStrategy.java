/*
 * Describes a placed ClockElement by id, position and frequency, persists all three as attributes
 * of an empty create_generator_strategy element, and builds the element with one output port.
 * frequency is the only value beyond position and id that survives serialize, fromXml and
 * copyWithId, and build passes it straight to ClockElement.
 */
package app.flow.create;

import app.circuit.element.CircuitElement;
import app.circuit.element2.ClockElement;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.Side;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class GeneratorStrategy extends Strategy<ClockElement> {

    /**
     * Stored as the freq attribute. No range is checked here, so any float parsed from XML,
     * including zero or a negative value, reaches ClockElement.
     */
    public float frequency;

    public transient NodeStrategy anchor;

    public GeneratorStrategy(long id, float x, float y, float frequency) {
        this.nodeId = id;
        this.positionX = x;
        this.positionY = y;
        this.frequency = frequency;
        this.anchor = new NodeStrategy(-1,0,0,true);
    }

    public static GeneratorStrategy fromXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        float x = Float.parseFloat(parser.getAttributeValue(null,"x"));
        float y = Float.parseFloat(parser.getAttributeValue(null,"y"));
        // A missing freq attribute makes Float.parseFloat throw NullPointerException, and the
        // element fails to load.
        float frequency = Float.parseFloat(parser.getAttributeValue(null,"freq"));
        long id = Long.parseLong(parser.getAttributeValue(null,"id"));

        // Advance to the closing tag of this element (or the end of the document).
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.END_TAG && "create_generator_strategy".equals(parser.getName())) {
                break;
            }
            eventType = parser.next();
        }
        return new GeneratorStrategy(id,x,y,frequency);
    }

    @Override
    public void serialize(XmlSerializer s) throws IOException {
        s.startTag(null, "create_generator_strategy");
        s.attribute(null, "x", String.valueOf(positionX));
        s.attribute(null, "y", String.valueOf(positionY));
        s.attribute(null, "freq", String.valueOf(frequency));
        s.attribute(null, "id", String.valueOf(nodeId));
        s.endTag(null, "create_generator_strategy");
    }

    @Override
    public Strategy<ClockElement> copyWithId(long id) {
        // Copies frequency along with the position, so only the id differs between original and
        // copy.
        return new GeneratorStrategy(id, this.positionX, this.positionY, this.frequency);
    }

    @Override
    public CircuitElement build(EditContext context) {
        // One output named out on the right edge at slot 0, exposed as an ObservableNode.
        NodeInfo info = new NodeInfo("out",Side.RIGHT, 0, false);
        ObservableNode predicate = new ObservableNode(anchor.build(context), info);
        return new ClockElement(nodeId, predicate, positionX, positionY, frequency, context.getModel());
    }
}
