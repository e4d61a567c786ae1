/*
 * Describes a placed ConnectionGrid by id and position and builds it with seven ports on the left
 * edge and five on the top edge, all as ToggleNode wrappers. The description is stored as an empty
 * create_color_matrix_strategy element holding x, y and id. fromXml reads those back and advances
 * to the element's end tag. Every port's NodeInfo here passes false as its last argument, unlike
 * the other strategies in this package.
 */
package app.flow.create;

import app.circuit.element.CircuitElement;
import app.circuit.element2.ConnectionGrid;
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

public class ColorMatrixStrategy extends Strategy<ConnectionGrid> {

    /**
     * Transient. It is rebuilt by the constructor and is not part of the saved XML.
     */
    public transient NodeStrategy anchor;

    public ColorMatrixStrategy(long id, float x, float y) {
        this.nodeId = id;
        this.positionX = x;
        this.positionY = y;
        this.anchor = new NodeStrategy(-1,0,0,true);
    }

    /**
     * Float.parseFloat and Long.parseLong throw on a missing or malformed attribute, so a bad
     * element fails the load instead of yielding a default position.
     */
    public static ColorMatrixStrategy fromXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        float x = Float.parseFloat(parser.getAttributeValue(null,"x"));
        float y = Float.parseFloat(parser.getAttributeValue(null,"y"));
        long id = Long.parseLong(parser.getAttributeValue(null,"id"));

        // Advance to the closing tag of this element (or the end of the document).
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.END_TAG && "create_color_matrix_strategy".equals(parser.getName())) {
                break;
            }
            eventType = parser.next();
        }
        return new ColorMatrixStrategy(id,x,y);
    }

    @Override
    public void serialize(XmlSerializer s) throws IOException {
        s.startTag(null, "create_color_matrix_strategy");
        s.attribute(null, "x", String.valueOf(positionX));
        s.attribute(null, "y", String.valueOf(positionY));
        s.attribute(null, "id", String.valueOf(nodeId));
        s.endTag(null, "create_color_matrix_strategy");
    }

    @Override
    public Strategy<ConnectionGrid> copyWithId(long id) {
        return new ColorMatrixStrategy(id, this.positionX, this.positionY);
    }

    @Override
    public CircuitElement build(EditContext context) {
        // Left-edge ports inA0 to inA6 use slots 0 to 6.
        ArrayList<ToggleNode> inputNodes = new ArrayList<>();
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("inA0", Side.LEFT, 0,false)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("inA1", Side.LEFT, 1,false)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("inA2", Side.LEFT, 2,false)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("inA3", Side.LEFT, 3,false)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("inA4", Side.LEFT, 4,false)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("inA5", Side.LEFT, 5,false)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("inA6", Side.LEFT, 6,false)));

        // Holds ToggleNode wrappers named inB0 to inB4 on the top edge at slots 0 to 4.
        ArrayList<ToggleNode> outputNodes = new ArrayList<>();
        outputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("inB0", Side.TOP, 0,false)));
        outputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("inB1", Side.TOP, 1,false)));
        outputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("inB2", Side.TOP, 2,false)));
        outputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("inB3", Side.TOP, 3,false)));
        outputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("inB4", Side.TOP, 4,false)));

        // ConnectionGrid receives the five top-edge ports as its first list and the seven
        // left-edge ports as its second. Keeping this argument order is what ties each list to its
        // matching constructor parameter.
        return new ConnectionGrid(nodeId, positionX, positionY, outputNodes, inputNodes, context.getModel());
    }
}
