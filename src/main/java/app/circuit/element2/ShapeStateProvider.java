/*
 * Queued evaluation for a ShapeElement: it reads the selector toggles as a binary number, copies
 * the chosen data toggle to the anchor output, stores index and value on the element, then sets
 * ready so that the next change can schedule again.
 */
package app.circuit.element2;

import app.flow.port.ToggleNode;
import app.ui.hooks.LabeledAction;

public class ShapeStateProvider implements LabeledAction{

    public final ShapeElement owner;

    public ShapeStateProvider(ShapeElement owner) {
        this.owner = owner;
    }

    @Override
    public String getLabel() {
        return owner.uuid;
    }

    @Override
    public void perform() {
        // the special toggles form a binary index into the normal toggles
        int choice = 0;
        int s = 0;
        for(ToggleNode toggle: owner.specialToggles) {
            if(toggle.value != null && toggle.value) {
                // Toggle s adds 2^s; selectors [true, false, true] give 1 + 4 = 5, the sixth
                // normal toggle.
                choice += Math.pow(2, s);
            }
            ++s;
        }
        owner.selectedIndex = choice;
        boolean state = owner.normalToggles.get(choice).value;
        if (state != owner.anchorItem.getValue()) {
            owner.anchorItem.value2 = state;
            owner.anchorItem.setValueAndNotify(state);
        }
        owner.selected = state;
        owner.ready = true;
    }
}
