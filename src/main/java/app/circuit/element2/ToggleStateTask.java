/*
 * Queued work that sets a ClockElement's enabled flag and its output node to the state fixed when
 * the task was created. BlinkTimer creates it with the inverse of enabled at schedule time.
 */
package app.circuit.element2;

import app.flow.port.ObservableNode;
import app.ui.hooks.LabeledAction;

public class ToggleStateTask implements LabeledAction {
    public final ClockElement owner;
    public final boolean state;

    public ToggleStateTask(ClockElement owner, boolean state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public String getLabel() {
        return this.owner.uuid;
    }

    @Override
    public void perform() {
        ClockElement clockElement = this.owner;
        boolean newState = this.state;
        clockElement.enabled = newState;
        ObservableNode observableNode = clockElement.element;
        observableNode.value2 = newState;
        observableNode.setValueAndNotify(newState);
    }
}
