/*
 * Describes how to create a VibrationNode with one input port, saved as a
 * create_vibration_strategy element with only x, y and id. fromXml reads those attributes and
 * skips to the end tag. build makes the input node from placement and hands it to the element
 * together with the context's model.
 */
package app.flow.create;

import app.circuit.element2.VibrationNode;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.Side;
import app.flow.port.ToggleNode;
import app.circuit.element.CircuitElement;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class VibrationStrategy extends Strategy<VibrationNode> {
    /**
     * Source of the input port's node; it is transient, and each constructor call, including the
     * one in copyWithId, makes a new one.
     */
    public transient NodeStrategy placement;

    public VibrationStrategy(long id, float x, float y) {
        this.nodeId = id;
        this.positionX = x;
        this.positionY = y;
        placement = new NodeStrategy(-1L, 0.0F, 0.0F, true);
    }

    /**
     * Must be called with the parser on the create_vibration_strategy start tag; it returns with
     * the parser on the matching end tag, or at END_DOCUMENT if that tag never appears.
     */
    public static VibrationStrategy fromXml(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        float x = Float.parseFloat(parser.getAttributeValue(null, "x"));
        float y = Float.parseFloat(parser.getAttributeValue(null, "y"));
        long id = Long.parseLong(parser.getAttributeValue(null, "id"));
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.END_TAG) {
                if ("create_vibration_strategy".equals(parser.getName()))
                    break;
            }
            type = parser.next();
        }
        return new VibrationStrategy(id, x, y);
    }

    @Override
    public void serialize(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "create_vibration_strategy");
        serializer.attribute(null, "x", String.valueOf(positionX));
        serializer.attribute(null, "y", String.valueOf(positionY));
        serializer.attribute(null, "id", String.valueOf(nodeId));
        serializer.endTag(null, "create_vibration_strategy");
    }

    @Override
    public Strategy<VibrationNode> copyWithId(long id) {
        return new VibrationStrategy(id, positionX, positionY);
    }

    @Override
    public CircuitElement build(EditContext context) {
        // The only input is labelled in and sits on the bottom edge at slot 0, with the NodeInfo
        // flag false.
        NodeInfo inputInfo = new NodeInfo("in", Side.BOTTOM, 0, false);
        ToggleNode input = new ToggleNode(placement.build(context), inputInfo);
        return new VibrationNode(nodeId, input, positionX, positionY,
                context.getModel());
    }
}
