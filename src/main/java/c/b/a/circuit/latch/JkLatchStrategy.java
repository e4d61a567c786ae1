/*
 * Reads, writes, copies and builds a latch strategy whose element is a JKLatchElement, under the
 * XML tag create_jk_latch_strategy. LatchStrategy does the parsing, serializing, copying and port
 * wrapping; this subclass only fixes the tag, the copy constructor and the element class.
 */
package c.b.a.circuit.latch;

import app.flow.base.Strategy;
import app.circuit.element2.JKLatchElement;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.ui.hooks.CircuitHost;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * JK 锁存器策略。
 */
public class JkLatchStrategy extends LatchStrategy<JKLatchElement> {

    public JkLatchStrategy(long nodeId, float positionX, float positionY,
                           ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs) {
        super(nodeId, positionX, positionY, inputs, outputs);
    }

    public static JkLatchStrategy parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        // Expects the parser on the create_jk_latch_strategy start tag; a different root name here
        // would stop the parse at the wrong end tag or run it to the end of the document.
        LatchInfo li = parseLatch(parser, "create_jk_latch_strategy");
        return new JkLatchStrategy(li.id, li.posX, li.posY, li.inputs, li.outputs);
    }

    @Override
    public Strategy<JKLatchElement> newInstance(long nodeId, float positionX, float positionY,
                                                ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs) {
        // Reached through copyWithId, which has already copied the port lists.
        return new JkLatchStrategy(nodeId, positionX, positionY, inputs, outputs);
    }

    @Override
    public JKLatchElement createNode(long id, float x, float y, ArrayList<ToggleNode> inputs,
                                     ArrayList<ObservableNode> outputs, CircuitHost host) {
        return new JKLatchElement(id, x, y, inputs, outputs, host);
    }

    @Override
    public String getTagName() {
        // Must match the tag passed to parseLatch in parse() so that written XML reads back.
        return "create_jk_latch_strategy";
    }

}
