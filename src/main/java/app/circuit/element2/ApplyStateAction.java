/*
 * Labeled action that, when performed, pushes the owning SwitchNode's active flag into its input
 * node and notifies observers.
 */
package app.circuit.element2;

import app.ui.hooks.LabeledAction;

public class ApplyStateAction implements LabeledAction {
  public final SwitchNode owner;

  public ApplyStateAction(SwitchNode input) {
    this.owner = input;
  }

  @Override
  public String getLabel() {
    return owner.uuid;
  }

  @Override
  public void perform() {
    owner.input.setValueAndNotify(owner.input.value2 = owner.active);
  }
}
