/*
 * Describes a gate by its id, position, input list and output node. It can write itself as a
 * create_or_strategy XML element, make a deep copy under a new id, or build an AnyInputNode
 * circuit element from those parts. The XML layout matches the other gates: x, y and id
 * attributes, then inputs and output wrapper elements holding NodeInfo children.
 */
package app.logic.gate;

import app.circuit.element.CircuitElement;
import app.circuit.element2.AnyInputNode;
import app.command.base.EditContext;
import app.flow.base.Strategy;
import app.flow.model.NodeStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlSerializer;

public class OrGate extends GateStrategy {
    public ArrayList<NodeInfo> inputs;
    public NodeInfo output;
    public transient NodeStrategy layout;

    public OrGate(long nodeId, float positionX, float positionY, ArrayList<NodeInfo> inputs, NodeInfo output) {
        super(nodeId, positionX, positionY);
        this.inputs = inputs;
        this.output = output;
        layout = new NodeStrategy(-1,0,0,true);
    }

    @Override
    public void serialize(XmlSerializer xmlSerializer) throws IOException {
        // Any reader of this element has to stop on this same tag name. Inputs are written in list
        // order, and output must be non-null or output.write fails.
        xmlSerializer.startTag(null, "create_or_strategy");

        // 写入属性
        xmlSerializer.attribute(null, "x", String.valueOf(positionX));
        xmlSerializer.attribute(null, "y", String.valueOf(positionY));
        xmlSerializer.attribute(null, "id", String.valueOf(nodeId));

        // 写入输入和输出节点
        xmlSerializer.startTag(null, "inputs");
        for (NodeInfo node : inputs)
            node.write(xmlSerializer);
        xmlSerializer.endTag(null, "inputs");

        xmlSerializer.startTag(null, "output");
        output.write(xmlSerializer);
        xmlSerializer.endTag(null, "output");

        xmlSerializer.endTag(null, "create_or_strategy");
    }

    @Override
    public Strategy<AnyInputNode> copyWithId(long newId) {
        // 输入和输出必须重新创建
        ArrayList<NodeInfo> newInps = new ArrayList<>(inputs.size());
        for (NodeInfo info : inputs) {
            newInps.add(info.copy());
        }

        // Every NodeInfo is copied, so the clone shares no input list or output object with this
        // gate, and keeps the same position.
        return new OrGate(newId, positionX, positionY, newInps, output.copy());
    }

    @Override
    public CircuitElement build(EditContext context) {
        ArrayList<ToggleNode> ins = new ArrayList<>(inputs.size());
        for (NodeInfo info : inputs) {
            // There is one layout.build(context) call per input, plus one more for the output
            // below, and the inputs keep their list order.
            ins.add(new ToggleNode(layout.build(context), info));
        }

        return new AnyInputNode(nodeId, positionX, positionY, ins, new ObservableNode(layout.build(context), output), context.getModel());
    }
}
