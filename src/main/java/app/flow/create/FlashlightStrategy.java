/*
 * Describes a placed ToggleSwitch by id and position, saves it as an empty
 * create_flashlight_strategy element, loads it back from that element, and builds it with one
 * input port.
 */
package app.flow.create;

import app.circuit.element.CircuitElement;
import app.circuit.element2.ToggleSwitch;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.Side;
import app.flow.port.ToggleNode;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class FlashlightStrategy extends Strategy<ToggleSwitch> {

    /**
     * Port template. It is transient and recreated by the constructor, so it never comes from the
     * XML.
     */
    public transient NodeStrategy anchor;

    public FlashlightStrategy(long id, float x, float y) {
        this.nodeId = id;
        this.positionX = x;
        this.positionY = y;
        this.anchor = new NodeStrategy(-1,0,0,true);
    }

    /**
     * Values are parsed from the start tag the parser is on. The loop then advances to the
     * matching end tag and leaves the parser there for the caller.
     */
    public static FlashlightStrategy fromXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        float x = Float.parseFloat(parser.getAttributeValue(null,"x"));
        float y = Float.parseFloat(parser.getAttributeValue(null,"y"));
        long id = Long.parseLong(parser.getAttributeValue(null,"id"));

        // Advance to the closing tag of this element (or the end of the document).
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.END_TAG && "create_flashlight_strategy".equals(parser.getName())) {
                break;
            }
            eventType = parser.next();
        }
        return new FlashlightStrategy(id,x,y);
    }

    @Override
    public void serialize(XmlSerializer s) throws IOException {
        s.startTag(null, "create_flashlight_strategy");
        s.attribute(null, "x", String.valueOf(positionX));
        s.attribute(null, "y", String.valueOf(positionY));
        s.attribute(null, "id", String.valueOf(nodeId));
        s.endTag(null, "create_flashlight_strategy");
    }

    @Override
    public Strategy<ToggleSwitch> copyWithId(long id) {
        // New id, same coordinates. The copy's anchor is a new object made by its constructor.
        return new FlashlightStrategy(id, this.positionX, this.positionY);
    }

    @Override
    public CircuitElement build(EditContext context) {
        // A single port named in on the bottom edge at slot 0, wrapped as a ToggleNode.
        // LightStrategy builds its port the same way but hands it to a ProbeElement.
        NodeInfo info = new NodeInfo("in",Side.BOTTOM, 0, false);
        ToggleNode predicate = new ToggleNode(anchor.build(context), info);
        return new ToggleSwitch(nodeId, predicate, positionX, positionY, context.getModel());
    }
}
