/*
 * Describes an AND-style gate by its id, position, one NodeInfo per input and one for the output,
 * and turns that description into three things. serialize writes it as a create_and_strategy XML
 * element, with the position and id as attributes and the ports in inputs and output child blocks.
 * copyWithId produces a separate description under a new id. build turns each stored NodeInfo into
 * a live port and hands them to an AndGate bound to the edit context's model.
 */
package app.logic.gate;

import app.circuit.element.CircuitElement;
import app.circuit.element2.AndGate;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class AndStrategy extends GateStrategy {
    public ArrayList<NodeInfo> inputs;
    public NodeInfo output;
    /**
     * Transient, so it is left out of the written state and recreated by the constructor. build
     * calls it once per port, so a gate with three inputs calls it four times.
     */
    public transient NodeStrategy layout;

    public AndStrategy(long id, float x, float y, ArrayList<NodeInfo> inputs, NodeInfo output) {
        super(id, x, y);
        this.inputs = inputs;
        this.output = output;
        this.layout = new NodeStrategy(-1,0,0,true);
    }

    @Override
    public void serialize(XmlSerializer xmlSerializer) throws IOException {
        xmlSerializer.startTag(null, "create_and_strategy");
        xmlSerializer.attribute(null, "x", String.valueOf(positionX));
        xmlSerializer.attribute(null, "y", String.valueOf(positionY));
        xmlSerializer.attribute(null, "id", String.valueOf(nodeId));

        xmlSerializer.startTag(null, "inputs");
        for (NodeInfo input : inputs) {
            input.write(xmlSerializer);
        }
        xmlSerializer.endTag(null, "inputs");

        xmlSerializer.startTag(null, "output");
        output.write(xmlSerializer);
        xmlSerializer.endTag(null, "output");

        xmlSerializer.endTag(null, "create_and_strategy");
    }

    @Override
    public Strategy<AndGate> copyWithId(long newId) {
        // A new list is filled with copy() results, so the returned strategy never holds this
        // instance's list. The x and y are floats and are passed by value.
        ArrayList<NodeInfo> ins = new ArrayList<>(inputs.size());
        for(NodeInfo node : inputs){
            ins.add(node.copy());
        }
        NodeInfo info = output.copy();
        return new AndStrategy(newId, positionX, positionY, ins, info);
    }

    @Override
    public CircuitElement build(EditContext context) {
        ArrayList<ToggleNode> tn = new ArrayList<>(inputs.size());
        for(NodeInfo info : inputs){
            // Input ports are created in list order, so the gate sees its inputs in the order they
            // were saved.
            var node = new ToggleNode(layout.build(context), info);
            tn.add(node);
        }
        var oNode = new ObservableNode(layout.build(context), output);
        // The output gets an ObservableNode rather than a ToggleNode, and the id and position are
        // reused unchanged.
        return new AndGate(nodeId, positionX, positionY, tn, oNode, context.getModel());
    }
}
