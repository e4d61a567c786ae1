/*
 * Describes an element with lists of input and output port descriptors plus a position and id.
 * parse reads the create_demux_strategy XML that serialize writes, and copyWithId clones the
 * descriptors under a new id. build wraps each descriptor in a port around a fresh junction node
 * and then assembles a MultiStateControl. The nodeStrategy field serves only as the factory for
 * those junctions.
 */
package app.strategy.connector;

import app.circuit.element2.MultiStateControl;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.circuit.element.CircuitElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class DemuxStrategy extends Strategy {
    /**
     * Transient, so Java serialization skips it. The constructor recreates it with id -1 at the
     * origin and isIo true, which makes every build call on it return a new JunctionElement.
     */
    public transient NodeStrategy nodeStrategy;
    public ArrayList<NodeInfo> inputs, outputs;

    public DemuxStrategy(long nodeId, float positionX, float positionY, ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs){
        this.nodeId = nodeId;
        this.positionX = positionX;
        this.positionY = positionY;
        this.inputs = inputs;
        this.outputs = outputs;
        nodeStrategy = new NodeStrategy(-1, 0, 0, true);

    }

    /**
     * Expects the parser on the create_demux_strategy start tag, since the x, y and id attributes
     * are read first; the parse calls throw on a missing or malformed value. Returns with the
     * parser on that element's end tag.
     */
    public static DemuxStrategy parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        float positionX, positionY;
        long nodeId;

        positionX = Float.parseFloat(parser.getAttributeValue(null, "x"));
        positionY = Float.parseFloat(parser.getAttributeValue(null, "y"));
        nodeId = Long.parseLong(parser.getAttributeValue(null, "id"));

        ArrayList<NodeInfo> inputs = new ArrayList<>();
        ArrayList<NodeInfo> outputs = new ArrayList<>();

        NodeInfo input, output;
        int event = parser.getEventType();
        boolean readInInputs = false, readInOutputs = false;

        // Each START_TAG met while a flag is set goes to NodeInfo.parse, so every child tag
        // between <inputs> and </inputs> becomes one input; a null result aborts with IOException.
        while(event != XmlPullParser.END_DOCUMENT){
            if(event == XmlPullParser.START_TAG){
                // Entering a list advances one event past its tag before the first NodeInfo.parse
                // call below.
                if("inputs".equals(parser.getName())){
                    parser.next();  //移到下一个tag
                    readInInputs = true;
                }
                if("outputs".equals(parser.getName())){
                    parser.next();
                    readInOutputs = true;
                }

                if(readInInputs){
                    if((input = NodeInfo.parse(parser)) != null){
                        inputs.add(input);
                    }
                    else
                        throw new IOException("Node info error");
                }
                if(readInOutputs){
                    if((output = NodeInfo.parse(parser)) != null){
                        outputs.add(output);
                    }
                    else
                        throw new IOException("Node info error");
                }
            }

            if(event == XmlPullParser.END_TAG){
                if("inputs".equals(parser.getName())){
                    readInInputs = false;
                }
                if("outputs".equals(parser.getName())){
                    readInOutputs = false;
                }

                // Stopping at this element's own end tag leaves later siblings for the caller.
                if(Objects.equals("create_demux_strategy", parser.getName()))
                    break;
            }

            event = parser.next();
        }

        // An element with no inputs or no outputs is rejected with an unchecked exception rather
        // than IOException.
        if(inputs.isEmpty() || outputs.isEmpty()){
            throw new RuntimeException("DEMUX deserialization failed");
        }

        return new DemuxStrategy(nodeId, positionX, positionY, inputs, outputs);
    }

    @Override
    public void serialize(XmlSerializer stream) throws IOException {
        stream.startTag(null, "create_demux_strategy");
        stream.attribute(null, "x", String.valueOf(positionX));
        stream.attribute(null, "y", String.valueOf(positionY));
        stream.attribute(null, "id", String.valueOf(nodeId));

            stream.startTag(null, "inputs");

            for(NodeInfo input : inputs){
                input.write(stream);
            }

            stream.endTag(null, "inputs");

            stream.startTag(null, "outputs");

            for(NodeInfo output : outputs){
                output.write(stream);
            }

            stream.endTag(null, "outputs");

        stream.endTag(null, "create_demux_strategy");
    }

    @Override
    public Strategy<MultiStateControl> copyWithId(long id) {
        // Copies each descriptor into new lists, so the clone can be edited without touching this
        // strategy's lists; the constructor gives the clone its own nodeStrategy.
        ArrayList<NodeInfo> in = new ArrayList<>(inputs.size());
        for(NodeInfo nodeInfo : inputs){
            in.add(nodeInfo.copy());
        }
        ArrayList<NodeInfo> out = new ArrayList<>(outputs.size());
        for(NodeInfo nodeInfo : outputs){
            out.add(nodeInfo.copy());
        }

        return new DemuxStrategy(id, positionX, positionY, in, out);
    }

    @Override
    public CircuitElement build(EditContext context) {
        // Each port gets its own junction, because nodeStrategy.build runs once per descriptor;
        // with 2 inputs and 3 outputs, five JunctionElements are created.
        ArrayList<ToggleNode> ins = new ArrayList<>(inputs.size());
        for(NodeInfo input : inputs){
            ins.add(new ToggleNode(nodeStrategy.build(context), input));
        }
        ArrayList<ObservableNode> outs = new ArrayList<>(outputs.size());
        for(NodeInfo output : outputs){
            outs.add(new ObservableNode(nodeStrategy.build(context), output));
        }

        return new MultiStateControl(nodeId, positionX, positionY, ins, outs, context.getModel());
    }
}
