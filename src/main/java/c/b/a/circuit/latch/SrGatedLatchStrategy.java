/*
 * Reads, writes, copies and builds the gated SR latch strategy, whose element is a
 * PairSwitchControl and whose XML tag is create_sr_gated_latch_strategy. Port parsing,
 * serialization, copying and port wrapping are inherited from LatchStrategy; this class supplies
 * only the tag, the copy constructor and the element class.
 */
package c.b.a.circuit.latch;

import app.flow.base.Strategy;
import app.circuit.element2.PairSwitchControl;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.ui.hooks.CircuitHost;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 带门 SR 锁存器策略。
 */
public class SrGatedLatchStrategy extends LatchStrategy<PairSwitchControl> {

    public SrGatedLatchStrategy(long nodeId, float positionX, float positionY,
                                ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs) {
        super(nodeId, positionX, positionY, inputs, outputs);
    }

    public static SrGatedLatchStrategy parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        // The parser has to be on the create_sr_gated_latch_strategy start tag; the same string
        // must be used here and in getTagName for saved XML to load back.
        LatchInfo li = parseLatch(parser, "create_sr_gated_latch_strategy");
        return new SrGatedLatchStrategy(li.id, li.posX, li.posY, li.inputs, li.outputs);
    }

    @Override
    public Strategy<PairSwitchControl> newInstance(long nodeId, float positionX, float positionY,
                                                   ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs) {
        // Used by copyWithId after it has copied the input and output lists.
        return new SrGatedLatchStrategy(nodeId, positionX, positionY, inputs, outputs);
    }

    @Override
    public PairSwitchControl createNode(long id, float x, float y, ArrayList<ToggleNode> inputs,
                                        ArrayList<ObservableNode> outputs, CircuitHost host) {
        // The ports arrive already wrapped with latchState nodes by LatchStrategy.build.
        return new PairSwitchControl(id, x, y, inputs, outputs, host);
    }

    @Override
    public String getTagName() {
        return "create_sr_gated_latch_strategy";
    }

}
