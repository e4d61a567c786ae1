/*
 * Describes a placed ColorNode by id and position, persists it as an empty
 * create_color_light_strategy element, and builds it with three input ports. fromXml and serialize
 * mirror each other over the x, y and id attributes. String.valueOf and Float.parseFloat
 * round-trip a float exactly, so coordinates survive a save and load unchanged.
 */
package app.flow.create;

import app.circuit.element.CircuitElement;
import app.circuit.element2.ColorNode;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.Side;
import app.flow.port.ToggleNode;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ColorLightStrategy extends Strategy<ColorNode> {

    /**
     * Transient template for the ports. Every constructor call replaces it, which is how loaded
     * and copied instances get one.
     */
    public transient NodeStrategy anchor;

    public ColorLightStrategy(long id, float x, float y) {
        this.nodeId = id;
        this.positionX = x;
        this.positionY = y;
        this.anchor = new NodeStrategy(-1,0,0,true);
    }
    /**
     * Reads the attributes before moving the parser, because getAttributeValue only sees the start
     * tag the parser is currently on.
     */
    public static ColorLightStrategy fromXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        float x = Float.parseFloat(parser.getAttributeValue(null,"x"));
        float y = Float.parseFloat(parser.getAttributeValue(null,"y"));
        long id = Long.parseLong(parser.getAttributeValue(null,"id"));

        // Advance to the closing tag of this element (or the end of the document).
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.END_TAG && "create_color_light_strategy".equals(parser.getName())) {
                break;
            }
            eventType = parser.next();
        }
        return new ColorLightStrategy(id,x,y);
    }

    @Override
    public void serialize(XmlSerializer s) throws IOException {
        s.startTag(null, "create_color_light_strategy");
        s.attribute(null, "x", String.valueOf(positionX));
        s.attribute(null, "y", String.valueOf(positionY));
        s.attribute(null, "id", String.valueOf(nodeId));
        s.endTag(null, "create_color_light_strategy");
    }

    @Override
    public Strategy<ColorNode> copyWithId(long id) {
        // The copy keeps the position, takes the new id, and gets a fresh anchor from the
        // constructor.
        return new ColorLightStrategy(id, this.positionX, this.positionY);
    }

    @Override
    public CircuitElement build(EditContext context) {
        ArrayList<ToggleNode> inputNodes = new ArrayList<>();
        // Inputs R, G and B sit on the bottom edge at slots 0, 1 and 2, in that list order.
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("R", Side.BOTTOM, 0, true)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("G", Side.BOTTOM, 1, true)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("B", Side.BOTTOM, 2, true)));

        return new ColorNode(nodeId, positionX, positionY, inputNodes, context.getModel());
    }
}
