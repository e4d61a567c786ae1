/*
 * Connector that is also a Boolean link in a BaseLink chain: setValue stores the value and passes
 * it on to the next link. It returns that link's result, or true at the end of the chain. The
 * descriptive getters read from the held NodeInfo. addEditItems and addRunItems append undoable
 * actions from the OrGate to a caller's list; the edit list also groups the gate with this node.
 */
package app.flow.port;

import app.circuit.element2.OrGate;
import app.command.base.UndoableAction;
import app.command.constraint.ConnectableGroupAction;
import app.util.link.BaseLink;

import java.util.ArrayList;

public class ObservableNode extends BaseLink<Boolean> implements NodeInfoSource {

    public NodeInfo info;

    public OrGate node;

    public boolean value2 = false;

    public ObservableNode(OrGate node, NodeInfo info) {
        this.value = false;
        this.node = node;
        this.info = info;
    }

    @Override
    public String getId() {
        return info.id;
    }

    @Override
    public int getCountPosition() {
        return info.countPosition;
    }

    @Override
    public OrGate getNode() {
        return node;
    }

    @Override
    public boolean setValue(Boolean value) {
        return setValueAndNotify(value);
    }

    @Override
    public boolean isShowText() {
        return info.showText;
    }

    @Override
    public Boolean getValue() {
        return value2;
    }

    @Override
    public Side getPosition() {
        return info.position;
    }

    /**
     * The gate's input actions go first, then one ConnectableGroupAction grouping the gate and
     * this node.
     */
    public void addEditItems(ArrayList<UndoableAction> list) {
        node.collectInputs(list);
        ArrayList linksToAdd = new ArrayList();
        linksToAdd.add(node);
        linksToAdd.add(this);
        list.add(new ConnectableGroupAction(linksToAdd));
    }

    /**
     * Writes the inherited value field and forwards it to next when one is linked.
     */
    public boolean setValueAndNotify(Boolean value2) {
        this.value = value2;
        if (this.next != null) {
            return next.setValue(value);
        } else
            return true;
    }

    /**
     * Only the gate's output actions are added for a run.
     */
    public void addRunItems(ArrayList<UndoableAction> items) {
        node.collectOutputs(items);
    }
}
