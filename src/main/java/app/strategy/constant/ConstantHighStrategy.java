/*
 * Describes a constant element that has only an id and a position, with no stored ports, under the
 * create_constant_high_strategy XML element. serialize writes just the three attributes.
 * deserialize reads them back and advances to the element's end tag. build creates one output port
 * from a fixed NodeInfo and wraps it in a SingleChoiceShape. Since the port is not saved, every
 * build call creates it fresh.
 */
package app.strategy.constant;

import app.circuit.element.CircuitElement;
import app.circuit.element2.SingleChoiceShape;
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

public class ConstantHighStrategy extends Strategy {
    /**
     * Transient and set in the constructor, so it is never written. build calls it once, for the
     * single output.
     */
    public transient NodeStrategy layout;

    public ConstantHighStrategy(long id, float x, float y) {
        this.layout = new NodeStrategy(-1,0,0,true);
        this.nodeId = id;
        this.positionX = x;
        this.positionY = y;
    }

    /**
     * The parser must be on this element's start tag, and the attributes are read before any event
     * is consumed.
     */
    public static ConstantHighStrategy deserialize(XmlPullParser parser) throws IOException, XmlPullParserException {
        float startX = Float.parseFloat(parser.getAttributeValue(null, "x"));
        float startY = Float.parseFloat(parser.getAttributeValue(null, "y"));
        long nodeId = Long.parseLong(parser.getAttributeValue(null, "id"));

        // Skip ahead to this element's closing tag
        int eventType = parser.getEventType();
        // Any events before the end tag, including unexpected children, are passed over without
        // being read.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.END_TAG && "create_constant_high_strategy".equals(parser.getName())) {
                break;
            }
            eventType = parser.next();
        }
        // The parser is left on the end tag, or at END_DOCUMENT if the file is truncated, and the
        // strategy is still built from the attributes.
        return new ConstantHighStrategy(nodeId, startX, startY);
    }

    @Override
    public void serialize(XmlSerializer xmlSerializer) throws IOException {
        xmlSerializer.startTag(null, "create_constant_high_strategy");
        xmlSerializer.attribute(null, "x", String.valueOf(positionX));
        xmlSerializer.attribute(null, "y", String.valueOf(positionY));
        xmlSerializer.attribute(null, "id", String.valueOf(nodeId));
        // Written as an empty element, which is why deserialize only needs to skip to the end tag.
        xmlSerializer.endTag(null, "create_constant_high_strategy");
    }

    @Override
    public Strategy<SingleChoiceShape> copyWithId(long newId) {
        // With no port list to copy, only the new id and the same position are needed.
        return new ConstantHighStrategy(newId, positionX, positionY);
    }

    @Override
    public CircuitElement build(EditContext context) {
        // The port description is fixed here rather than stored, so it is the same for every
        // instance and every build.
        NodeInfo info = new NodeInfo("out", Side.BOTTOM, 0, false);
        var oNode = new ObservableNode(layout.build(context), info);
        // The output node, id, position and the context's model go into a SingleChoiceShape.
        return new SingleChoiceShape(nodeId, oNode, positionX, positionY, context.getModel());
    }
}
