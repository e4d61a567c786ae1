/*
 * Describes a placed SwitchNode by id and position, saves it as an empty create_button_strategy
 * element with x, y and id, and builds the element with a single output port.
 */
package app.flow.create;

import app.circuit.element.CircuitElement;
import app.circuit.element2.SwitchNode;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.Side;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class ButtonStrategy extends Strategy<SwitchNode> {

    /**
     * Port template recreated by the constructor. It is transient and is not serialized.
     */
    public transient NodeStrategy anchor;

    public ButtonStrategy(long id, float x, float y) {
        this.nodeId = id;
        this.positionX = x;
        this.positionY = y;
        this.anchor = new NodeStrategy(-1,0,0,true);
    }

    @Override
    public void serialize(XmlSerializer s) throws IOException {
        s.startTag(null, "create_button_strategy");
        s.attribute(null, "x", String.valueOf(positionX));
        s.attribute(null, "y", String.valueOf(positionY));
        s.attribute(null, "id", String.valueOf(nodeId));
        s.endTag(null, "create_button_strategy");
    }

    @Override
    public Strategy<SwitchNode> copyWithId(long id) {
        return new ButtonStrategy(id, this.positionX, this.positionY);
    }

    @Override
    public CircuitElement build(EditContext context) {
        // A single port named out on the bottom edge at slot 0. It is exposed as an ObservableNode
        // rather than a ToggleNode and passed to SwitchNode as its only port.
        NodeInfo info = new NodeInfo("out",Side.BOTTOM, 0, false);
        ObservableNode predicate = new ObservableNode(anchor.build(context), info);
        return new SwitchNode(nodeId, predicate, positionX, positionY, context.getModel());
    }
}
