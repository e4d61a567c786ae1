/*
 * Describes a placed SelectionGrid by id and position, stores it as an empty
 * create_14_disp_strategy element, and builds it with fourteen input ports split over two edges.
 * All ports go into one list, so SelectionGrid sees them by list position: A to G2 at positions 0
 * to 7, then H to M at positions 8 to 13.
 */
package app.flow.create;

import app.circuit.element.CircuitElement;
import app.circuit.element2.SelectionGrid;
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

public class Disp14Strategy extends Strategy<SelectionGrid> {

    /**
     * Transient port template, recreated by each constructor call.
     */
    public transient NodeStrategy anchor;

    public Disp14Strategy(long id, float x, float y) {
        this.nodeId = id;
        this.positionX = x;
        this.positionY = y;
        this.anchor = new NodeStrategy(-1,0,0,true);
    }

    /**
     * The tag name in the loop below must match the one serialize writes, create_14_disp_strategy.
     * Otherwise the loop runs on to the end of the document and consumes the elements that follow.
     */
    public static Disp14Strategy fromXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        float x = Float.parseFloat(parser.getAttributeValue(null,"x"));
        float y = Float.parseFloat(parser.getAttributeValue(null,"y"));
        long id = Long.parseLong(parser.getAttributeValue(null,"id"));

        // Advance to the closing tag of this element (or the end of the document).
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.END_TAG && "create_14_disp_strategy".equals(parser.getName())) {
                break;
            }
            eventType = parser.next();
        }
        return new Disp14Strategy(id,x,y);
    }

    @Override
    public void serialize(XmlSerializer s) throws IOException {
        s.startTag(null, "create_14_disp_strategy");
        s.attribute(null, "x", String.valueOf(positionX));
        s.attribute(null, "y", String.valueOf(positionY));
        s.attribute(null, "id", String.valueOf(nodeId));
        s.endTag(null, "create_14_disp_strategy");
    }

    @Override
    public Strategy<SelectionGrid> copyWithId(long id) {
        return new Disp14Strategy(id, this.positionX, this.positionY);
    }

    @Override
    public CircuitElement build(EditContext context) {
        ArrayList<ToggleNode> inputNodes = new ArrayList<>();
        // Eight left-edge inputs, A to F followed by G1 and G2, in slots 0 to 7.
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("A", Side.LEFT, 0, true)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("B", Side.LEFT, 1, true)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("C", Side.LEFT, 2, true)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("D", Side.LEFT, 3, true)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("E", Side.LEFT, 4, true)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("F", Side.LEFT, 5, true)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("G1", Side.LEFT, 6, true)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("G2", Side.LEFT, 7, true)));

        // Six bottom-edge inputs, H to M, use slots 1 to 6, so bottom slot 0 has no port. Their
        // list positions are 8 to 13.
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("H", Side.BOTTOM, 1, true)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("I", Side.BOTTOM, 2, true)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("J", Side.BOTTOM, 3, true)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("K", Side.BOTTOM, 4, true)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("L", Side.BOTTOM, 5, true)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("M", Side.BOTTOM, 6, true)));

        // Passes only inputs; no output port list is built for this element.
        return new SelectionGrid(nodeId, positionX,positionY, inputNodes, context.getModel());
    }
}
