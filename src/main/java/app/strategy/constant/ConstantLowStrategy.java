/*
 * Describes a constant element by its id and position only, stored as an empty
 * create_constant_low_strategy XML element. serialize writes the three attributes. deserialize
 * reads them and moves the parser to the matching end tag. build creates a single output port from
 * a fixed NodeInfo and places it in a ChoiceShape, so the port is never part of the saved state.
 */
package app.strategy.constant;

import app.circuit.element.CircuitElement;
import app.circuit.element2.ChoiceShape;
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

public class ConstantLowStrategy extends Strategy {
    /**
     * Not written to XML, and rebuilt by the constructor. build uses it once for the output node.
     */
    public transient NodeStrategy layout;

    public ConstantLowStrategy(long id, float x, float y) {
        this.layout = new NodeStrategy(-1,0,0,true);
        this.nodeId = id;
        this.positionX = x;
        this.positionY = y;
    }

    /**
     * Expects the parser on the create_constant_low_strategy start tag, because x, y and id are
     * taken from that event.
     */
    public static ConstantLowStrategy deserialize(XmlPullParser parser) throws IOException, XmlPullParserException {
        float startX = Float.parseFloat(parser.getAttributeValue(null, "x"));
        float startY = Float.parseFloat(parser.getAttributeValue(null, "y"));
        long nodeId = Long.parseLong(parser.getAttributeValue(null, "id"));

        // Skip ahead to this element's closing tag
        int eventType = parser.getEventType();
        // Passes over every event until the element's end tag, so any content nested inside is
        // ignored.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.END_TAG && "create_constant_low_strategy".equals(parser.getName())) {
                break;
            }
            eventType = parser.next();
        }
        // Returns even if END_DOCUMENT came first, since only the attributes are needed.
        return new ConstantLowStrategy(nodeId, startX, startY);
    }

    @Override
    public void serialize(XmlSerializer xmlSerializer) throws IOException {
        xmlSerializer.startTag(null, "create_constant_low_strategy");
        xmlSerializer.attribute(null, "x", String.valueOf(positionX));
        xmlSerializer.attribute(null, "y", String.valueOf(positionY));
        xmlSerializer.attribute(null, "id", String.valueOf(nodeId));
        // No children are written, so the output port comes only from build.
        xmlSerializer.endTag(null, "create_constant_low_strategy");
    }

    @Override
    public Strategy<ChoiceShape> copyWithId(long newId) {
        // A copy needs nothing but the new id and the current position.
        return new ConstantLowStrategy(newId, positionX, positionY);
    }

    @Override
    public CircuitElement build(EditContext context) {
        // The same fixed port description is built on every call instead of being stored.
        NodeInfo info = new NodeInfo("out", Side.BOTTOM, 0, false);
        var oNode = new ObservableNode(layout.build(context), info);
        // Builds a ChoiceShape from the new output node, the id, the position and the context's
        // model.
        return new ChoiceShape(nodeId, oNode, positionX, positionY, context.getModel());
    }

}
