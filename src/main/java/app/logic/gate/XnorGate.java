/*
 * Describes a gate by its id, position, input node list and output node. It can serialize itself
 * to XML, be rebuilt from XML, be copied under a new id, or be turned into an ExactlyOneNode
 * circuit element. The XML form is a create_xnor_strategy element with x, y and id attributes,
 * wrapping inputs and output elements whose children are read and written by NodeInfo. parseXml
 * requires two or more inputs and one output. build wraps every NodeInfo in a port object with its
 * own layout.build(context) result.
 */
package app.logic.gate;

import app.circuit.element.CircuitElement;
import app.circuit.element2.ExactlyOneNode;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class XnorGate extends GateStrategy {
    public ArrayList<NodeInfo> inputs;
    public NodeInfo output;
    /**
     * Because it is transient, this field is left out of Java serialization, and serialize omits
     * it. The constructor always rebuilds it with the same fixed arguments.
     */
    public transient NodeStrategy layout;

    /**
     * The constructor keeps the given input list by reference, with no copy made.
     */
    public XnorGate(long nodeId, float positionX, float positionY, ArrayList<NodeInfo> inputs, NodeInfo output) {
        super(nodeId, positionX, positionY);
        this.inputs = inputs;
        this.output = output;
        this.layout = new NodeStrategy(-1,0,0,true);
    }

    @Override
    public void serialize(XmlSerializer xmlSerializer) throws IOException {
        // parseXml stops at this same tag name. Changing only one of them would let parsing run
        // into the following element.
        xmlSerializer.startTag(null, "create_xnor_strategy");

        // 写入属性
        xmlSerializer.attribute(null, "x", String.valueOf(positionX));
        xmlSerializer.attribute(null, "y", String.valueOf(positionY));
        xmlSerializer.attribute(null, "id", String.valueOf(nodeId));

        // 写入输入和输出节点
        xmlSerializer.startTag(null, "inputs");
        // Inputs go out in list order and are appended back in read order, so their order is kept
        // across a round trip.
        for (NodeInfo node : inputs)
            node.write(xmlSerializer);
        xmlSerializer.endTag(null, "inputs");

        xmlSerializer.startTag(null, "output");
        output.write(xmlSerializer);
        xmlSerializer.endTag(null, "output");

        xmlSerializer.endTag(null, "create_xnor_strategy");
    }

    /**
     * The parser must be positioned on the create_xnor_strategy start tag, because x, y and id are
     * read from the current event. A missing or non-numeric value makes these parse calls throw.
     */
    public static XnorGate parseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        float x = Float.parseFloat(parser.getAttributeValue(null, "x"));
        float y = Float.parseFloat(parser.getAttributeValue(null, "y"));
        long nodeId = Long.parseLong(parser.getAttributeValue(null, "id"));

        ArrayList<NodeInfo> inputs = new ArrayList<>();
        NodeInfo output = null;

        // 标记当前是否位于 inputs / output 标签内
        boolean isForInputs = false;
        boolean isForOutputs = false;

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if ("inputs".equals(parser.getName())) {
                    isForInputs = true;
                    // This moves past the wrapper tag. While the flag is set, each child start tag
                    // that follows is passed to NodeInfo.parse.
                    eventType = parser.next();
                }
                if ("output".equals(parser.getName())) {
                    isForOutputs = true;
                    eventType = parser.next();
                }

                if (isForInputs) {
                    // 使用外部解析器
                    NodeInfo input = NodeInfo.parse(parser);
                    if (input == null)
                        throw new IOException("Node info error");

                    inputs.add(input);
                }

                if (isForOutputs) {
                    // 使用外部解析器
                    output = NodeInfo.parse(parser);
                    if (output == null)
                        throw new IOException("Node info error");
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if ("inputs".equals(parser.getName())) {
                    isForInputs = false;
                }
                if ("output".equals(parser.getName())) {
                    isForOutputs = false;
                }
                // Breaking here leaves the parser on this end tag, so the caller can resume with
                // the next sibling.
                if ("create_xnor_strategy".equals(parser.getName()))
                    break;
            }

            eventType = parser.next();
        }

        // Two or more inputs and an output are required. For example, a single input child ends in
        // this exception.
        if (inputs.size() < 2 || output == null)
            throw new RuntimeException("Xnor deserialization failed");

        return new XnorGate(nodeId, x, y, inputs, output);
    }

    @Override
    public Strategy<ExactlyOneNode> copyWithId(long newId) {
        // 输入和输出必须重新创建
        ArrayList<NodeInfo> newInps = new ArrayList<>(inputs.size());
        for (NodeInfo info : inputs) {
            newInps.add(info.copy());
        }

        // Each NodeInfo is copied, so the new gate and this one share no input list or output
        // object. Only the id changes.
        return new XnorGate(newId, positionX, positionY, newInps, output.copy());
    }

    @Override
    public CircuitElement build(EditContext context) {
        ArrayList<ToggleNode> ins = new ArrayList<>(inputs.size());
        for (NodeInfo info : inputs) {
            // Each ToggleNode gets a separate layout.build(context) result, in the same order as
            // inputs.
            ins.add(new ToggleNode(layout.build(context), info));
        }

        // One more layout.build(context) result backs the output, and the context's model is
        // passed to the element.
        return new ExactlyOneNode(nodeId, positionX, positionY, ins, new ObservableNode(layout.build(context), output), context.getModel());
    }
}
