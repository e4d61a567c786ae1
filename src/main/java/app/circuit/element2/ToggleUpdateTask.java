/*
 * Queued work that copies a BaseToggleControl's active flag to its output node. It reads the flag
 * when performed rather than when scheduled, so the output gets the latest computeActive result.
 */
package app.circuit.element2;

import app.flow.port.ObservableNode;
import app.ui.hooks.LabeledAction;

public class ToggleUpdateTask implements LabeledAction {
    public final BaseToggleControl owner;

    public ToggleUpdateTask(BaseToggleControl owner) {
        this.owner = owner;
    }

    @Override
    public String getLabel() {
        return this.owner.uuid;
    }

    @Override
    public void perform() {
        ObservableNode observableNode = this.owner.switchEntry;
        boolean active = this.owner.active;
        observableNode.value2 = active;
        observableNode.setValueAndNotify(active);
    }
}
