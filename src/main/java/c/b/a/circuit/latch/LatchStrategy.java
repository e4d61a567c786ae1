/*
 * Base for latch strategies that keep a position, an id and two lists of port descriptions and
 * turn them into a circuit element. parseLatch reads the XML that serialize writes, and subclasses
 * wrap the result in their own type and name the tag through getTagName. copyWithId copies the
 * port lists and hands them to newInstance. build wraps every port with a node built from
 * latchState before createNode picks the concrete element. latchState is made fresh in the
 * constructor and is never written out.
 */
package c.b.a.circuit.latch;

import app.circuit.element.CircuitElement;
import app.circuit.element2.FlipFlop;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.command.base.EditContext;
import app.ui.hooks.CircuitHost;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 锁存器策略基类（SR、D、JK、带门 SR、T 锁存器）。
 * 公共数据：latchState（内部状态节点）、inputs、outputs。
 */
public abstract class LatchStrategy<T extends FlipFlop> extends Strategy<T> {

    /**
     * The constructor stores the caller's lists as they are; parseLatch only ever hands over
     * non-empty ones.
     */
    public ArrayList<NodeInfo> inputs;
    public ArrayList<NodeInfo> outputs;

    /** 锁存器内部状态节点（不参与序列化）。 */
    public transient NodeStrategy latchState;

    public LatchStrategy(long nodeId, float positionX, float positionY,
                         ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs) {
        this.nodeId = nodeId;
        this.positionX = positionX;
        this.positionY = positionY;
        this.inputs = inputs;
        this.outputs = outputs;
        // Every instance gets its own state node, so a copy made through newInstance never shares
        // it with its source.
        this.latchState = new NodeStrategy(-1L, 0f, 0f, true);
    }

    /**
     * 解析锁存器 XML：读取 x/y/id 属性及 inputs/outputs 下的端口，直到 rootTag 的结束标签。
     */
    public static LatchInfo parseLatch(XmlPullParser parser, String rootTag) throws IOException, XmlPullParserException {
        LatchInfo li = new LatchInfo();
        // Attributes come from the current event, so the parser must sit on the root start tag. A
        // missing attribute makes the parse throw, because parseFloat and parseLong reject null.
        li.posX = Float.parseFloat(parser.getAttributeValue(null, "x"));
        li.posY = Float.parseFloat(parser.getAttributeValue(null, "y"));
        li.id = Long.parseLong(parser.getAttributeValue(null, "id"));
        ArrayList<NodeInfo> inputs = new ArrayList<>();
        ArrayList<NodeInfo> outputs = new ArrayList<>();
        int ev = parser.getEventType();
        boolean readInputs = false;
        boolean readOutputs = false;
        while (ev != XmlPullParser.END_DOCUMENT) {
            if (ev == XmlPullParser.START_TAG) {
                if ("inputs".equals(parser.getName())) {
                    // Steps past the block's own start tag, so the following read sees its first
                    // child. The flag then sends later start tags into the matching list until the
                    // block's end tag clears it.
                    parser.next();
                    readInputs = true;
                }
                if ("outputs".equals(parser.getName())) {
                    parser.next();
                    readOutputs = true;
                }
                if (readInputs) {
                    NodeInfo ni = NodeInfo.parse(parser);
                    // A child that NodeInfo.parse cannot read aborts the whole latch instead of
                    // being skipped.
                    if (ni == null) throw new IOException("Node info error");
                    inputs.add(ni);
                }
                if (readOutputs) {
                    NodeInfo ni = NodeInfo.parse(parser);
                    if (ni == null) throw new IOException("Node info error");
                    outputs.add(ni);
                }
            } else if (ev == XmlPullParser.END_TAG) {
                if ("inputs".equals(parser.getName())) {
                    readInputs = false;
                }
                if ("outputs".equals(parser.getName())) {
                    readOutputs = false;
                }
                // Stops on rootTag's end tag and leaves the parser there for the caller; with no
                // such tag the loop runs to the end of the document.
                if (Objects.equals(rootTag, parser.getName())) {
                    break;
                }
            }
            ev = parser.next();
        }
        // A latch with no input or no output port is rejected, for example one whose inputs block
        // is empty.
        if (inputs.isEmpty() || outputs.isEmpty()) {
            throw new RuntimeException("Latch deserialization failed");
        }
        li.inputs = inputs;
        li.outputs = outputs;
        return li;
    }

    @Override
    public void serialize(XmlSerializer serializer) throws IOException {
        // Writes the same layout that parseLatch reads: x, y and id attributes, then the inputs
        // block and the outputs block, all inside the subclass's tag.
        serializer.startTag(null, getTagName());
        serializer.attribute(null, "x", String.valueOf(positionX));
        serializer.attribute(null, "y", String.valueOf(positionY));
        serializer.attribute(null, "id", String.valueOf(nodeId));
        serializer.startTag(null, "inputs");
        for (NodeInfo ni : inputs) ni.write(serializer);
        serializer.endTag(null, "inputs");
        serializer.startTag(null, "outputs");
        for (NodeInfo ni : outputs) ni.write(serializer);
        serializer.endTag(null, "outputs");
        serializer.endTag(null, getTagName());
    }

    @Override
    public Strategy<T> copyWithId(long nodeId) {
        // Fills new lists with copy() results so edits to the copy's lists do not reach this
        // strategy; only the id changes, and the position is kept.
        ArrayList<NodeInfo> newInputs = new ArrayList<>(inputs.size());
        for (NodeInfo ni : inputs) newInputs.add(ni.copy());
        ArrayList<NodeInfo> newOutputs = new ArrayList<>(outputs.size());
        for (NodeInfo ni : outputs) newOutputs.add(ni.copy());
        return newInstance(nodeId, positionX, positionY, newInputs, newOutputs);
    }

    @Override
    public CircuitElement build(EditContext context) {
        ArrayList<ToggleNode> builtInputs = new ArrayList<>(inputs.size());
        for (NodeInfo ni : inputs) {
            // Pairs each port with a node built from latchState; context.getModel() becomes the
            // element's host in createNode.
            builtInputs.add(new ToggleNode(latchState.build(context), ni));
        }
        ArrayList<ObservableNode> builtOutputs = new ArrayList<>(outputs.size());
        for (NodeInfo ni : outputs) {
            builtOutputs.add(new ObservableNode(latchState.build(context), ni));
        }
        return createNode(nodeId, positionX, positionY, builtInputs, builtOutputs, context.getModel());
    }

    /* ---- 供子类 override ---- */

    /** 以给定 id、位置与端口创建同类型的新策略。 */
    public abstract Strategy<T> newInstance(long nodeId, float positionX, float positionY,
                                            ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs);

    /** 具体类决定创建哪个 node。 */
    public abstract T createNode(long id, float x, float y,
                                 ArrayList<ToggleNode> inputs, ArrayList<ObservableNode> outputs,
                                 CircuitHost host);

    /** 对应 XML 标签名（create_sr_latch_strategy 等）。 */
    public abstract String getTagName();
}
