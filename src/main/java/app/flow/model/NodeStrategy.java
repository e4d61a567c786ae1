/*
 * Recipe for a single connection node. It keeps an id, a position and a flag, writes them as one
 * create_node_strategy XML tag, and builds either a junction or an OR gate bound to the context's
 * model.
 */
package app.flow.model;

import app.circuit.element2.JunctionElement;
import app.circuit.element2.OrGate;
import app.command.base.EditContext;
import app.flow.base.Strategy;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public class NodeStrategy extends Strategy<OrGate> {
    public boolean isIo; //为True时,建造的node是跳线

    public NodeStrategy(long nodeId, float positionX, float positionY, boolean isIo) {
        this.nodeId = nodeId;
        this.positionX = positionX;
        this.positionY = positionY;
        this.isIo = isIo;
    }

    @Override
    public void serialize(XmlSerializer stream) throws IOException {
        stream.startTag(null, "create_node_strategy");
        stream.attribute(null, "x", String.valueOf(positionX));
        stream.attribute(null, "y", String.valueOf(positionY));
        stream.attribute(null, "id", String.valueOf(nodeId));
        stream.attribute(null, "is_io", String.valueOf(isIo));
        stream.endTag(null, "create_node_strategy");
    }

    @Override
    public Strategy<OrGate> copyWithId(long id) {
        return new NodeStrategy(id, positionX, positionY, isIo);
    }

    @Override
    public OrGate build(EditContext context) {
        // The connector and PLA strategies create their node factories with isIo true, so their
        // port nodes come from this branch as JunctionElements; otherwise an OrGate is built.
        if(isIo){
            return new JunctionElement(nodeId, positionX, positionY, context.getModel());
        }
        return new OrGate(nodeId, positionX, positionY, context.getModel());
    }
}
