/*
 * Describes how to create a timed element from an id, a position, an on-timer flag, a delay and
 * input and output port descriptions. These are saved as a create_timer_strategy element with
 * inputs and output children. fromXml reads back what serialize writes and rejects a result with
 * fewer than two inputs or no output. build wraps each input in a ToggleNode and the output in an
 * ObservableNode, takes each node from placement, and uses the flag to choose between TimerElement
 * and ConfigurableElement.
 */
package app.flow.create;

import app.circuit.element2.ConfigurableElement;
import app.circuit.element2.TimerElement;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.circuit.element.CircuitElement;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class TimerStrategy extends Strategy<TimerElement> {
    public transient NodeStrategy placement;
    /**
     * fromXml only returns a strategy with at least two entries here; the constructor itself does
     * not check the count.
     */
    public ArrayList<NodeInfo> inputs;
    /**
     * serialize and copyWithId dereference this, so it must be non-null before either is called.
     */
    public NodeInfo output;
    /**
     * True builds a TimerElement and false a ConfigurableElement, and the same value is passed to
     * the element as its boolean argument.
     */
    public boolean onTimer;
    /**
     * Written and read as a plain integer attribute and handed to the element unchanged.
     */
    public int delay;

    public TimerStrategy(long id, float x, float y, boolean onTimer, int delay,
                         ArrayList<NodeInfo> inputs, NodeInfo output) {
        this.nodeId = id;
        this.positionX = x;
        this.positionY = y;
        this.onTimer = onTimer;
        this.delay = delay;
        this.inputs = inputs;
        this.output = output;
        placement = new NodeStrategy(-1L, 0.0F, 0.0F, true);
    }

    public static TimerStrategy fromXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        float x = Float.parseFloat(parser.getAttributeValue(null, "x"));
        float y = Float.parseFloat(parser.getAttributeValue(null, "y"));
        long id = Long.parseLong(parser.getAttributeValue(null, "id"));
        boolean onTimer = Boolean.parseBoolean(parser.getAttributeValue(null, "is_on_timer"));
        int delay = Integer.parseInt(parser.getAttributeValue(null, "delay"));
        ArrayList<NodeInfo> inputs = new ArrayList<>();
        NodeInfo output = null;

        // These flags track which child section the parser is in: a start tag inside inputs adds
        // to the list, and one inside output replaces the single output.
        boolean inInputs = false;
        boolean inOutput = false;
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT) {
            if (type == XmlPullParser.START_TAG) {
                if ("inputs".equals(parser.getName())) {
                    parser.next();
                    inInputs = true;
                }
                if ("output".equals(parser.getName())) {
                    // Moves past the output tag itself before NodeInfo.parse is first called in
                    // this same iteration.
                    parser.next();
                    inOutput = true;
                }
                if (inInputs) {
                    NodeInfo out = NodeInfo.parse(parser);
                    if (out == null)
                        throw new IOException("Node info error");
                    inputs.add(out);
                }
                if (inOutput) {
                    // If the output section holds more than one entry, the last one parsed is
                    // kept.
                    output = NodeInfo.parse(parser);
                    if (output == null)
                        throw new IOException("Node info error");
                }
            }
            if (type == XmlPullParser.END_TAG) {
                if ("inputs".equals(parser.getName()))
                    inInputs = false;
                if ("output".equals(parser.getName()))
                    inOutput = false;
                if ("create_timer_strategy".equals(parser.getName()))
                    break;
            }
            type = parser.next();
        }
        // Example: a saved timer with one input, or an output section that yielded no NodeInfo,
        // throws a RuntimeException here rather than the IOException used for a malformed entry.
        if (inputs.size() < 2 || output == null)
            throw new RuntimeException("Timer deserialization failed");

        return new TimerStrategy(id, x, y, onTimer, delay, inputs, output);
    }

    @Override
    public void serialize(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "create_timer_strategy");
        serializer.attribute(null, "x", String.valueOf(positionX));
        serializer.attribute(null, "y", String.valueOf(positionY));
        serializer.attribute(null, "id", String.valueOf(nodeId));
        serializer.attribute(null, "is_on_timer", String.valueOf(onTimer));
        serializer.attribute(null, "delay", String.valueOf(delay));
        serializer.startTag(null, "inputs");
        for (NodeInfo input : inputs)
            input.write(serializer);
        serializer.endTag(null, "inputs");
        serializer.startTag(null, "output");
        // Throws if output is null; fromXml never returns a strategy in that state.
        output.write(serializer);
        serializer.endTag(null, "output");
        serializer.endTag(null, "create_timer_strategy");
    }

    @Override
    public Strategy<TimerElement> copyWithId(long id) {
        ArrayList<NodeInfo> newIn = new ArrayList<>(inputs.size());
        for (NodeInfo input : inputs)
            newIn.add(input.copy());
        // Copies the inputs and the output so that changes to the new strategy's NodeInfo objects
        // do not reach this one.
        NodeInfo newOut = output.copy();
        return new TimerStrategy(id, positionX, positionY, onTimer, delay, newIn, newOut);
    }

    @Override
    public CircuitElement build(EditContext context) {
        ArrayList<ToggleNode> ins = new ArrayList<>(inputs.size());
        // Unlike copyWithId, this passes the stored NodeInfo objects directly, so the built nodes
        // hold the same instances as this strategy.
        for (NodeInfo input : inputs)
            ins.add(new ToggleNode(placement.build(context), input));

        ObservableNode out = new ObservableNode(placement.build(context), output);

        CircuitElement element;
        // Both branches pass the same arguments apart from the class, and the boolean literal in
        // each branch equals onTimer.
        if (onTimer)
            element = new TimerElement(nodeId, positionX, positionY, true,
                    delay, ins, out, context.getModel());
        else
            element = new ConfigurableElement(nodeId, positionX, positionY, false,
                    delay, ins, out, context.getModel());

        return element;
    }
}
