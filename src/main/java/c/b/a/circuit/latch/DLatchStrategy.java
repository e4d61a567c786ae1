/*
 * Reads, writes, copies and builds a latch strategy whose element is a PairToggleControl, stored
 * under the XML tag create_d_latch_strategy. All of that work lives in LatchStrategy; this class
 * only names the tag, supplies the constructor used for copies and picks the element type.
 */
package c.b.a.circuit.latch;

import app.flow.base.Strategy;
import app.circuit.element2.PairToggleControl;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.ui.hooks.CircuitHost;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * D 锁存器策略。
 */
public class DLatchStrategy extends LatchStrategy<PairToggleControl> {

    public DLatchStrategy(long nodeId, float positionX, float positionY,
                          ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs) {
        super(nodeId, positionX, positionY, inputs, outputs);
    }

    /**
     * The parser must sit on this strategy's start tag, and the root tag given here has to equal
     * getTagName() or the parse runs past this element's end tag.
     */
    public static DLatchStrategy parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        LatchInfo li = parseLatch(parser, "create_d_latch_strategy");
        return new DLatchStrategy(li.id, li.posX, li.posY, li.inputs, li.outputs);
    }

    @Override
    public Strategy<PairToggleControl> newInstance(long nodeId, float positionX, float positionY,
                                                   ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs) {
        // Called by copyWithId with newly built port lists and a new id.
        return new DLatchStrategy(nodeId, positionX, positionY, inputs, outputs);
    }

    @Override
    public PairToggleControl createNode(long id, float x, float y, ArrayList<ToggleNode> inputs,
                                        ArrayList<ObservableNode> outputs, CircuitHost host) {
        return new PairToggleControl(id, x, y, inputs, outputs, host);
    }

    @Override
    public String getTagName() {
        // serialize() writes this as the element name, so it must stay equal to the string used in
        // parse().
        return "create_d_latch_strategy";
    }

}
