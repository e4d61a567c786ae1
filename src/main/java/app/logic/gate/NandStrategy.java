/*
 * Saves, restores, copies and builds a NAND gate with two or more inputs, using the
 * create_nand_strategy XML element. deserialize reads the id and position attributes from the
 * current start tag. It then scans events, sending each start tag inside the inputs or output
 * block to NodeInfo.parse, until it meets its own end tag. It checks the input count before
 * building the strategy. serialize emits the layout that deserialize expects. build converts the
 * stored NodeInfo list into ToggleNode inputs and one ObservableNode output for a NandGate.
 */
package app.logic.gate;

import app.circuit.element.CircuitElement;
import app.circuit.element2.NandGate;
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

public class NandStrategy extends GateStrategy {
    public ArrayList<NodeInfo> inputs;
    public NodeInfo output;
    /**
     * Transient layout helper, rebuilt by every constructor call rather than restored from XML.
     * build uses it once per port.
     */
    public transient NodeStrategy layout;

    public NandStrategy(long id, float x, float y, ArrayList<NodeInfo> inputs, NodeInfo output) {
        super(id, x, y);
        this.inputs = inputs;
        this.output = output;
        this.layout = new NodeStrategy(-1,0,0,true);
    }


    /**
     * Call this with the parser on the create_nand_strategy start tag. The coordinates and id are
     * parsed from that event's attributes before the loop begins.
     */
    public static NandStrategy deserialize(XmlPullParser parser) throws IOException, XmlPullParserException {
        float startX = Float.parseFloat(parser.getAttributeValue(null, "x"));
        float startY = Float.parseFloat(parser.getAttributeValue(null, "y"));
        long nodeId = Long.parseLong(parser.getAttributeValue(null, "id"));

        ArrayList<NodeInfo> inputsList = new ArrayList<>();
        NodeInfo outputInfo = null;

        boolean isInInputsSection = false;
        boolean isInOutputSection = false;

        int eventType = parser.getEventType();

        // The loop ends either at this element's end tag or at END_DOCUMENT. It still ends on a
        // truncated file, but then usually fails the count check below.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                if ("inputs".equals(parser.getName())) {
                    isInInputsSection = true;
                    // Moves off the inputs start tag so that NodeInfo.parse starts on the first
                    // entry inside the block.
                    parser.next();
                }

                if ("output".equals(parser.getName())) {
                    // Same step for the output block. Both checks run in one pass because each one
                    // looks at the name current at that moment.
                    isInOutputSection = true;
                    parser.next();
                }

                if (isInInputsSection) {
                    // Each entry inside inputs is parsed in document order and appended, and a
                    // null result stops the load with an IOException.
                    NodeInfo ni = NodeInfo.parse(parser);
                    if (ni == null) throw new IOException("Node info error");
                    inputsList.add(ni);
                }

                if (isInOutputSection) {
                    // Only one output is kept. A later entry in the same block replaces an earlier
                    // one.
                    outputInfo = NodeInfo.parse(parser);
                    if (outputInfo == null) throw new IOException("Node info error");
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                if ("inputs".equals(parser.getName())) {
                    isInInputsSection = false;
                }

                if ("output".equals(parser.getName())) {
                    isInOutputSection = false;
                }

                // Stopping on its own end tag leaves the caller's parser on this element's end
                // tag, so sibling elements are not consumed.
                if ("create_nand_strategy".equals(parser.getName())) {
                    break;
                }
            }
            eventType = parser.next();
        }

        // At least two inputs are required. For example, a saved NAND with one input entry fails
        // here, and so does one whose output block is empty.
        if (inputsList.size() < 2 || outputInfo == null) {
            throw new RuntimeException("Nand deserialization failed");
        }

        return new NandStrategy(nodeId, startX, startY, inputsList, outputInfo);
    }

    @Override
    public void serialize(XmlSerializer xmlSerializer) throws IOException {
        // Element and attribute names must stay identical to the strings deserialize compares
        // against.
        xmlSerializer.startTag(null, "create_nand_strategy");
        xmlSerializer.attribute(null, "x", String.valueOf(positionX));
        xmlSerializer.attribute(null, "y", String.valueOf(positionY));
        xmlSerializer.attribute(null, "id", String.valueOf(nodeId));

        xmlSerializer.startTag(null, "inputs");
        for (NodeInfo input : inputs) {
            input.write(xmlSerializer);
        }
        xmlSerializer.endTag(null, "inputs");

        xmlSerializer.startTag(null, "output");
        output.write(xmlSerializer);
        xmlSerializer.endTag(null, "output");

        xmlSerializer.endTag(null, "create_nand_strategy");
    }

    @Override
    public Strategy<NandGate> copyWithId(long newId) {
        // Every NodeInfo is copied into a new list, so the copy and the original do not share a
        // list.
        ArrayList<NodeInfo> ins = new ArrayList<>(inputs.size());
        for(NodeInfo node : inputs){
            ins.add(node.copy());
        }
        NodeInfo info = output.copy();
        return new NandStrategy(newId, positionX, positionY, ins, info);
    }

    @Override
    public CircuitElement build(EditContext context) {
        ArrayList<ToggleNode> tn = new ArrayList<>(inputs.size());
        for(NodeInfo info : inputs){
            // Inputs become ToggleNodes in saved order, each given a freshly built layout from the
            // context.
            ToggleNode node = new ToggleNode(layout.build(context), info);
            tn.add(node);
        }
        ObservableNode oNode = new ObservableNode(layout.build(context), output);
        // The NandGate receives the id, the position, the ordered inputs, the output and the
        // context's model.
        return new NandGate(nodeId, positionX, positionY, tn, oNode, context.getModel());
    }
}
