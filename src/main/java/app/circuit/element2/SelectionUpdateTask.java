/*
 * Queued work for a MultiStateControl. It sends the main toggle's value to the output picked by
 * the select toggles, clears every other output and re-enables scheduling.
 */
package app.circuit.element2;

import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.ui.hooks.LabeledAction;

import java.util.Iterator;

public class SelectionUpdateTask implements LabeledAction {
    public final MultiStateControl owner;

    public SelectionUpdateTask(MultiStateControl owner) {
        this.owner = owner;
    }

    @Override
    public String getLabel() {
        return this.owner.uuid;
    }

    @Override
    public void perform() {
        // The set select toggles form a binary index into the outputs
        int selectedIndex = 0;
        int index = 0;
        Iterator<ToggleNode> it = this.owner.multiToggles.iterator();
        while (it.hasNext()) {
            Object toggleValue = it.next().value;
            if (toggleValue != null && ((Boolean) toggleValue).booleanValue()) {
                // Toggle n adds 2^n, and a null value counts as false; e.g. selects true, false,
                // true give 1 + 4 = 5.
                selectedIndex = (int) (((double) selectedIndex) + Math.pow(2.0d, (double) index));
            }
            index++;
        }
        this.owner.selectedIndex = selectedIndex;
        // mainToggle.value must not be null here.
        boolean selectedVal = this.owner.mainToggle.value.booleanValue();
        // entries must hold more items than the highest reachable index, e.g. eight for three
        // select toggles, or get throws.
        ObservableNode originNode = this.owner.entries.get(selectedIndex);
        if (selectedVal != originNode.getValue().booleanValue()) {
            originNode.value2 = selectedVal;
            originNode.setValueAndNotify(originNode.value2);
        }
        Iterator<ObservableNode> entryIt = this.owner.entries.iterator();
        while (entryIt.hasNext()) {
            ObservableNode n = entryIt.next();
            // Forces the other outputs low so only the selected one can be high.
            if (n != originNode && n.getValue().booleanValue()) {
                n.value2 = false;
                n.setValueAndNotify(Boolean.FALSE);
            }
        }
        this.owner.selectedValue = selectedVal;
        // Set last, so a change arriving after this point queues a fresh task.
        this.owner.ready = true;
    }
}
