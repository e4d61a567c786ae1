/*
 * Queued action, labelled by its element's uuid, that runs that element's sub-circuit change
 * handler when performed.
 */
package app.circuit.element2;

import app.ui.hooks.LabeledAction;

public class BoardCallback implements LabeledAction {

    public final SubCircuitElement element;

    public BoardCallback(SubCircuitElement element) {
        this.element = element;
    }

    @Override
    public String getLabel() {
        return element.uuid;
    }

    @Override
    public void perform() {
        element.onSubCircuitChange();
        // Re-arms markDirty, which queues another callback only while dirty is true.
        element.dirty = true;
    }
}
