/*
 * Describes how to create a ToggleElement with one output port, saved as a create_switch_strategy
 * element with x, y and id attributes. build makes a new output node from placement on each call
 * and passes it to the element together with the context's model.
 */
package app.flow.create;

import app.circuit.element2.ToggleElement;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.Side;
import app.circuit.element.CircuitElement;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class SwitchStrategy extends Strategy<ToggleElement> {
    public transient NodeStrategy placement;

    public SwitchStrategy(long id, float x, float y) {
        this.nodeId = id;
        this.positionX = x;
        this.positionY = y;
        placement = new NodeStrategy(-1L, 0.0F, 0.0F, true);
    }

    @Override
    public void serialize(XmlSerializer serializer) throws IOException {
        serializer.startTag(null, "create_switch_strategy");
        serializer.attribute(null, "x", String.valueOf(positionX));
        serializer.attribute(null, "y", String.valueOf(positionY));
        serializer.attribute(null, "id", String.valueOf(nodeId));
        serializer.endTag(null, "create_switch_strategy");
    }

    @Override
    public Strategy<ToggleElement> copyWithId(long id) {
        // Copies the position only; the output port is recreated in build.
        return new SwitchStrategy(id, positionX, positionY);
    }

    @Override
    public CircuitElement build(EditContext context) {
        // The single port is labelled out and sits on the bottom edge at slot 0; its last NodeInfo
        // flag is false, where the fixed multi-port layouts pass true.
        NodeInfo outputInfo = new NodeInfo("out", Side.BOTTOM, 0, false);
        ObservableNode output = new ObservableNode(placement.build(context), outputInfo);
        return new ToggleElement(nodeId, output, positionX, positionY,
                context.getModel());
    }
}
