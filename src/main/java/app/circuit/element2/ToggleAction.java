/*
 * Queued task that writes its ToggleElement's current toggled flag to the element's port and
 * notifies listeners, labelled with the element's uuid.
 */
package app.circuit.element2;

import app.ui.hooks.LabeledAction;

public class ToggleAction implements LabeledAction {
  @Override
  public String getLabel() {
    return element.uuid;
  }

  @Override
  public void perform() {
    element.togglePort.setValueAndNotify((element.togglePort.value2 = element.toggled));
  }

  public ToggleAction(ToggleElement element) {
    this.element = element;
  }

  public final ToggleElement element;
}
