/*
 * Connector that ends a Boolean link chain and reports value changes to an optional
 * ValueChangeListener; setValue always returns true. The edit and run helpers append actions to a
 * caller's list. The run list also gets a ToggleNodeListener action: its redo and execute clear
 * this node's listener, and its undo puts back the listener captured when the action was made.
 */
package app.flow.port;

import app.circuit.element2.OrGate;
import app.command.base.CommandUtils;
import app.command.base.EditContext;
import app.command.base.UndoableAction;
import app.command.constraint.ConnectableGroupAction;
import app.util.link.FalseLink;
import app.util.link.Link;

import java.util.ArrayList;

public class ToggleNode extends FalseLink<Boolean> implements NodeInfoSource {

    public NodeInfo info;
    public ValueChangeListener listener;
    public OrGate node;

    public ToggleNode(OrGate node, NodeInfo info) {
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
        // The listener is called only when the value actually changes and a listener is
        // attached.
        if (value != this.value) {
            this.value = value;
            if (listener != null) {
                listener.onChanged(value);
            }
        }
        return true;
    }

    @Override
    public boolean isShowText() {
        return info.showText;
    }

    @Override
    public Side getPosition() {
        return info.position;
    }


    public void addEditItems(ArrayList<UndoableAction> list) {
        node.collectInputs(list);

        // The gate and this node are grouped into one ConnectableGroupAction, added after the
        // gate's own input actions.
        ArrayList<Link<Boolean>> linksToAdd = new ArrayList<>();
        linksToAdd.add(node);
        linksToAdd.add(this);
        list.add(new ConnectableGroupAction(linksToAdd));
    }


    public void addRunItems(ArrayList<UndoableAction> items) {
        node.collectOutputs(items);
        // The listener is captured now, so undoing the run restores whatever listener was attached
        // at this moment, even if it changed later.
        items.add(new ToggleNodeListener(this.listener));
    }

    public interface ValueChangeListener {
        void onChanged(boolean value);
    }

    /**
     * Non-static inner class so it can write the enclosing node's listener field.
     */
    public class ToggleNodeListener implements UndoableAction {

        public ValueChangeListener listener;

        public ToggleNodeListener(ValueChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean undo(EditContext editContext) {
            ToggleNode.this.listener = listener;
            return true;
        }

        @Override
        public boolean redo(EditContext editContext) {
            ToggleNode.this.listener = null;
            return true;
        }

        @Override
        public boolean execute(EditContext editContext) {
            // execute hands this action and the same context to CommandUtils.redo.
            return CommandUtils.redo(this, editContext);
        }
    }
}
