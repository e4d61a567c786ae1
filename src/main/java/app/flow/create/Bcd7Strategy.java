/*
 * Describes a placed four-input, seven-output element by its id and position, writes and reads
 * that description as an empty create_bcd7_strategy XML element, and turns it into a SelectorGate
 * on demand. Only x, y and id are persisted. The port anchor is recreated by the constructor, so
 * every path that makes an instance gets one: fromXml, copyWithId and direct construction. Each
 * call to build creates new port wrappers around the anchor.
 */
package app.flow.create;

import app.circuit.element.CircuitElement;
import app.circuit.element2.SelectorGate;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.Side;
import app.flow.port.ToggleNode;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class Bcd7Strategy extends Strategy<SelectorGate> {

    /**
     * Shared template for every port. It is transient and never written by serialize, so the
     * constructor recreates it instead of restoring it.
     */
    public transient NodeStrategy anchor;

    public Bcd7Strategy(long id, float x, float y) {
        this.nodeId = id;
        this.positionX = x;
        this.positionY = y;
        this.anchor = new NodeStrategy(-1,0,0,true);
    }

    /**
     * Expects the parser on this element's start tag. A missing x or y attribute makes
     * Float.parseFloat throw NullPointerException, and a missing id makes Long.parseLong throw
     * NumberFormatException.
     */
    public static Bcd7Strategy fromXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        float x = Float.parseFloat(parser.getAttributeValue(null,"x"));
        float y = Float.parseFloat(parser.getAttributeValue(null,"y"));
        long id = Long.parseLong(parser.getAttributeValue(null,"id"));

        // Advance to the closing tag of this element (or the end of the document).
        int eventType = parser.getEventType();
        // Stops on the matching end tag without consuming it, so the caller's next call to next()
        // moves past this element. For the empty element that serialize writes, this takes a
        // single step.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.END_TAG && "create_bcd7_strategy".equals(parser.getName())) {
                break;
            }
            eventType = parser.next();
        }
        return new Bcd7Strategy(id,x,y);
    }

    @Override
    public void serialize(XmlSerializer s) throws IOException {
        s.startTag(null, "create_bcd7_strategy");
        s.attribute(null, "x", String.valueOf(positionX));
        s.attribute(null, "y", String.valueOf(positionY));
        s.attribute(null, "id", String.valueOf(nodeId));
        s.endTag(null, "create_bcd7_strategy");
    }

    @Override
    public Strategy<SelectorGate> copyWithId(long id) {
        return new Bcd7Strategy(id, this.positionX, this.positionY);
    }

    @Override
    public CircuitElement build(EditContext context) {
        // Four input ports, A to D, on the left edge at slots 0 to 3. Each wraps its own
        // anchor.build(context) result.
        ArrayList<ToggleNode> inputNodes = new ArrayList<>();
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("A", Side.LEFT, 0, true)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("B", Side.LEFT, 1, true)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("C", Side.LEFT, 2, true)));
        inputNodes.add(new ToggleNode(anchor.build(context), new NodeInfo("D", Side.LEFT, 3, true)));

        // Seven output ports, a to g, on the right edge at slots 0 to 6, exposed as ObservableNode
        // rather than ToggleNode. List order matches slot order.
        ArrayList<ObservableNode> outputNodes = new ArrayList<>();
        outputNodes.add(new ObservableNode(anchor.build(context), new NodeInfo("a", Side.RIGHT, 0, true)));
        outputNodes.add(new ObservableNode(anchor.build(context), new NodeInfo("b", Side.RIGHT, 1, true)));
        outputNodes.add(new ObservableNode(anchor.build(context), new NodeInfo("c", Side.RIGHT, 2, true)));
        outputNodes.add(new ObservableNode(anchor.build(context), new NodeInfo("d", Side.RIGHT, 3, true)));
        outputNodes.add(new ObservableNode(anchor.build(context), new NodeInfo("e", Side.RIGHT, 4, true)));
        outputNodes.add(new ObservableNode(anchor.build(context), new NodeInfo("f", Side.RIGHT, 5, true)));
        outputNodes.add(new ObservableNode(anchor.build(context), new NodeInfo("g", Side.RIGHT, 6, true)));

        return new SelectorGate(nodeId, positionX, positionY, inputNodes, outputNodes, context.getModel());
    }
}
