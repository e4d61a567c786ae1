/*
 * Describes an element with a list of input port descriptors and exactly one output descriptor.
 * parse reads the create_mux_strategy XML that serialize writes, where the single output sits
 * inside an <output> wrapper. copyWithId clones the descriptors under a new id. build wraps each
 * descriptor around its own fresh junction node and assembles a ShapeElement.
 */
package app.strategy.connector;

import app.circuit.element.CircuitElement;
import app.circuit.element2.ShapeElement;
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

public class MuxStrategy extends Strategy {
    /**
     * Transient factory recreated by the constructor; its id -1 and isIo true make each build call
     * yield a new JunctionElement.
     */
    public transient NodeStrategy nodeStrategy;
    public NodeInfo output;
    public ArrayList<NodeInfo> inputs;


    public MuxStrategy(long nodeId, float positionX, float positionY, ArrayList<NodeInfo> inputs, NodeInfo output) {
        this.nodeId = nodeId;
        this.positionX = positionX;
        this.positionY = positionY;
        this.inputs = inputs;
        this.output = output;
        nodeStrategy = new NodeStrategy(-1, 0, 0, true);
    }

    /**
     * The parser must be on the create_mux_strategy start tag, because the attributes are read
     * first; it finishes on that element's end tag.
     */
    public static MuxStrategy parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        float positionX, positionY;
        long nodeId;

        positionX = Float.parseFloat(parser.getAttributeValue(null, "x"));
        positionY = Float.parseFloat(parser.getAttributeValue(null, "y"));
        nodeId = Long.parseLong(parser.getAttributeValue(null, "id"));
        NodeInfo output = null;
        ArrayList<NodeInfo> inputs = new ArrayList<>();


        NodeInfo input;
        int event = parser.getEventType();
        boolean readInInputs = false, readInOutput = false;

        while(event != XmlPullParser.END_DOCUMENT){
            if(event == XmlPullParser.START_TAG){
                if("inputs".equals(parser.getName())){
                    parser.next();  //移到下一个tag
                    readInInputs = true;
                }
                if("output".equals(parser.getName())){
                    parser.next();
                    readInOutput = true;
                }

                // While inside <inputs>, every start tag is passed to NodeInfo.parse and appended;
                // a null result throws IOException.
                if(readInInputs){
                    if((input = NodeInfo.parse(parser)) != null){
                        inputs.add(input);
                    }
                    else
                        throw new IOException("Node info error");
                }
                // Inside <output>, each parsed descriptor overwrites the previous one, so when
                // several are present the last one is kept.
                if(readInOutput){
                    if((output = NodeInfo.parse(parser)) != null){
                    }
                    else
                        throw new IOException("Node info error");
                }
            }

            if(event == XmlPullParser.END_TAG){
                if("inputs".equals(parser.getName())){
                    readInInputs = false;
                }
                if("output".equals(parser.getName())){
                    readInOutput = false;
                }

                if("create_mux_strategy".equals(parser.getName()))
                    break;
            }

            event = parser.next();
        }

        // At least two inputs and one output are required; one input, no inputs or a missing
        // output fails with an unchecked exception.
        if(inputs.size() < 2 || (output == null)){
            throw new RuntimeException("MUX deserialization failed");
        }

        return new MuxStrategy(nodeId, positionX, positionY, inputs, output);
    }

    @Override
    public void serialize(XmlSerializer stream) throws IOException {
        stream.startTag(null, "create_mux_strategy");
        stream.attribute(null, "x", String.valueOf(positionX));
        stream.attribute(null, "y", String.valueOf(positionY));
        stream.attribute(null, "id", String.valueOf(nodeId));

        stream.startTag(null, "inputs");

        for(NodeInfo input : inputs){
            input.write(stream);
        }

        stream.endTag(null, "inputs");

        stream.startTag(null, "output");

        // output is written without a check, so it must be non-null here; parse guarantees this
        // for parsed strategies.
        output.write(stream);

        stream.endTag(null, "output");

        stream.endTag(null, "create_mux_strategy");
    }

    @Override
    public Strategy<ShapeElement> copyWithId(long id) {
        // A new list with copied descriptors keeps the clone independent of this strategy's lists.
        ArrayList<NodeInfo> in = new ArrayList<>(inputs.size());
        for(NodeInfo nodeInfo : inputs){
            in.add(nodeInfo.copy());
        }
        NodeInfo out = output.copy();

        return new MuxStrategy(id, positionX, positionY, in, out);
    }

    @Override
    public CircuitElement build(EditContext context) {
        // Inputs become ToggleNodes and the output an ObservableNode, each on its own junction, so
        // three inputs mean four junctions in total.
        ArrayList<ToggleNode> ins = new ArrayList<>(inputs.size());
        for(NodeInfo input : inputs){
            ins.add(new ToggleNode(nodeStrategy.build(context), input));
        }
        ObservableNode oput = new ObservableNode(nodeStrategy.build(context), output);

        return new ShapeElement(nodeId, positionX, positionY, ins, oput, context.getModel());
    }
}
