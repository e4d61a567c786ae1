/*
 * Describes a placed ProbeElement by id and position, saves it as an empty create_light_strategy
 * element with x, y and id, and builds it with a single input port.
 */
package app.flow.create;

import app.circuit.element.CircuitElement;
import app.circuit.element2.ProbeElement;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.Side;
import app.flow.port.ToggleNode;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class LightStrategy extends Strategy<ProbeElement> {

    /**
     * Transient, not written by serialize, and rebuilt in the constructor.
     */
    public transient NodeStrategy anchor;

    public LightStrategy(long id, float x, float y) {
        this.nodeId = id;
        this.positionX = x;
        this.positionY = y;
        this.anchor = new NodeStrategy(-1,0,0,true);
    }

    @Override
    public void serialize(XmlSerializer s) throws IOException {
        s.startTag(null, "create_light_strategy");
        s.attribute(null, "x", String.valueOf(positionX));
        s.attribute(null, "y", String.valueOf(positionY));
        s.attribute(null, "id", String.valueOf(nodeId));
        s.endTag(null, "create_light_strategy");
    }

    @Override
    public Strategy<ProbeElement> copyWithId(long id) {
        return new LightStrategy(id, this.positionX, this.positionY);
    }

    @Override
    public CircuitElement build(EditContext context) {
        // Port named in on the bottom edge at slot 0, wrapped as a ToggleNode around a new
        // anchor.build(context) call each time build runs.
        NodeInfo info = new NodeInfo("in",Side.BOTTOM, 0, false);
        ToggleNode predicate = new ToggleNode(anchor.build(context), info);
        return new ProbeElement(nodeId, predicate, positionX, positionY, context.getModel());
    }
}
