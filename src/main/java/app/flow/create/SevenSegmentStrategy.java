/*
 * Describes how to create a seven-segment display element from an id and a position, saved as a
 * create_7_disp_strategy element with only x, y and id attributes. The inputs are not saved; build
 * recreates the same seven fixed inputs on every call, each with a node from placement.
 */
package app.flow.create;

import app.circuit.element2.SevenSegmentElement;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.Side;
import app.flow.port.NodeInfo;
import app.flow.port.ToggleNode;
import app.circuit.element.CircuitElement;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SevenSegmentStrategy extends Strategy<SevenSegmentElement> {
    /**
     * Source of the node behind each input; it is transient and the constructor rebuilds it
     * instead of reading it from saved state.
     */
    public transient NodeStrategy placement;

    public SevenSegmentStrategy(long id, float x, float y) {
        this.nodeId = id;
        this.positionX = x;
        this.positionY = y;
        placement = new NodeStrategy(-1L, 0.0F, 0.0F, true);
    }

    /**
     * Reads the attributes from the current start tag, then skips every event up to the matching
     * end tag, so any nested content is ignored and the caller resumes there.
     */
    public static SevenSegmentStrategy fromXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        float x = Float.parseFloat(parser.getAttributeValue(null, "x"));
        float y = Float.parseFloat(parser.getAttributeValue(null, "y"));
        long id = Long.parseLong(parser.getAttributeValue(null, "id"));
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.END_TAG) {
                if ("create_7_disp_strategy".equals(parser.getName()))
                    break;
            }
            type = parser.next();
        }
        return new SevenSegmentStrategy(id, x, y);
    }

    @Override
    public void serialize(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "create_7_disp_strategy");
        serializer.attribute(null, "x", String.valueOf(positionX));
        serializer.attribute(null, "y", String.valueOf(positionY));
        serializer.attribute(null, "id", String.valueOf(nodeId));
        serializer.endTag(null, "create_7_disp_strategy");
    }

    @Override
    public Strategy<SevenSegmentElement> copyWithId(long id) {
        // Only the id changes; there is no per-port state to copy because the inputs are created
        // in build.
        return new SevenSegmentStrategy(id, positionX, positionY);
    }

    @Override
    public CircuitElement build(EditContext context) {
        // Seven inputs labelled A through G, all on the left side at slots 0 to 6 in that order;
        // SevenSegmentElement receives them in this list order.
        ArrayList<ToggleNode> inputs = new ArrayList<>();
        inputs.add(new ToggleNode(placement.build(context),
                new NodeInfo("A", Side.LEFT, 0, true)));
        inputs.add(new ToggleNode(placement.build(context),
                new NodeInfo("B", Side.LEFT, 1, true)));
        inputs.add(new ToggleNode(placement.build(context),
                new NodeInfo("C", Side.LEFT, 2, true)));
        inputs.add(new ToggleNode(placement.build(context),
                new NodeInfo("D", Side.LEFT, 3, true)));
        inputs.add(new ToggleNode(placement.build(context),
                new NodeInfo("E", Side.LEFT, 4, true)));
        inputs.add(new ToggleNode(placement.build(context),
                new NodeInfo("F", Side.LEFT, 5, true)));
        inputs.add(new ToggleNode(placement.build(context),
                new NodeInfo("G", Side.LEFT, 6, true)));
        return new SevenSegmentElement(nodeId, positionX, positionY, inputs, context.getModel());
    }
}
