/*
 * Queued action for a SelectorGate: for the gate's current selection it fetches the set of output
 * indices, sets each output to whether its index is in that set, notifies only outputs whose value
 * changes, and then sets the gate's ready flag again.
 */
package app.circuit.element2;

import app.flow.port.ObservableNode;
import app.ui.hooks.LabeledAction;

import java.util.HashSet;

public class ShapeKeyProvider implements LabeledAction {

    public final SelectorGate owner;

    public ShapeKeyProvider(SelectorGate owner) {
        this.owner = owner;
    }

    @Override
    public String getLabel() {
        return owner.uuid;
    }

    @Override
    public void perform() {
        HashSet<Integer> option = owner.selectionSets.get(owner.selection);
        int index = 0;
        for(ObservableNode out: owner.outputs) {
            boolean state = option.contains(index);
            if(state != out.getValue()) {
                out.value2 = state;
                out.setValueAndNotify(state);
            }
            ++index;
        }
        owner.ready = true;
    }
}
