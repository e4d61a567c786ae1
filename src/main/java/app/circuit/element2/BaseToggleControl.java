/*
 * Drives one output from a set of toggle inputs through the subclass's computeActive rule. Each
 * toggle gets a listener that recomputes active. When the result changes while the output still
 * shows the old value, the listener schedules a ToggleUpdateTask on the host's action queue, and
 * that task later copies active to the output. Hit testing, pin lookup and undo-item collection
 * treat the toggles as inputs and switchEntry as the only output.
 */
package app.circuit.element2;

import app.board.controller.SelectionController;
import app.command.InvertedCommandFilter;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.port.NodeInfoSource;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.InputSelection;
import app.selection.OutputSelection;
import app.monitor.tasks.ActionQueue;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BaseToggleControl extends PinnedElement {
    /**
     * Last result of computeActive; written by the toggle listeners and read by ToggleUpdateTask
     * when it runs.
     */
    public boolean active = false;
    public ArrayList<ToggleNode> toggles;
    public ObservableNode switchEntry;

    public abstract boolean computeActive();

    public BaseToggleControl(long uuid, float x, float y, ArrayList<ToggleNode> toggles, ObservableNode entry, CircuitHost host) {
        super(uuid, x, y, host);
        this.toggles = toggles;
        this.switchEntry = entry;
        Iterator<ToggleNode> it = this.toggles.iterator();
        while (it.hasNext()) {
            // Any listener a toggle already had is replaced.
            it.next().listener = new ToggleNode.ValueChangeListener() {

                @Override
                public void onChanged(boolean state) {
                    boolean lastActive = BaseToggleControl.this.active;
                    BaseToggleControl.this.active = BaseToggleControl.this.computeActive();
                    // Scheduling only when the output still equals the previous result keeps one
                    // task pending at a time. With output false, a change to true schedules a
                    // task. If active falls back to false before that task runs, lastActive true
                    // differs from output false, so nothing more is queued and the pending task
                    // writes the current false.
                    if (lastActive != BaseToggleControl.this.active && lastActive == BaseToggleControl.this.switchEntry.getValue().booleanValue()) {
                        // The host must be a SelectionController whose own host is an ActionQueue,
                        // or the casts throw ClassCastException.
                        CircuitHost circuitHost = BaseToggleControl.this.host;
                        BaseToggleControl baseToggleControl = BaseToggleControl.this;
                        ((ActionQueue) ((SelectionController) circuitHost).host).schedule(new ToggleUpdateTask(baseToggleControl));
                    }
                }
            };
        }

        updatePinCounts();
    }

    @Override
    public Identified findNodeAt(int x, int y) {
        Identified ref = null;
        // Outside the bounds the result is null; inside, a toggle pin wins over the output pin,
        // and the element itself is the fallback.
        if (containsPoint(x, y)) {
            NodeInfoSource target = findNearestPart(this.toggles, x, y);
            if (target != null) {
                ref = new InputSelection(this.elementId, target.getId());
            }
            if (ref == null && hasHitAt(this.switchEntry, x, y)) {
                ref = new OutputSelection(this.elementId, this.switchEntry.info.id);
            }
            if (ref == null) {
                ref = new ElementRef(this);
            }
        }
        return ref;
    }

    @Override
    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
        layoutBounds();
    }

    @Override
    public NodeInfoSource getExtraPart() {
        return this.switchEntry;
    }

    @Override
    public ArrayList<? extends NodeInfoSource> getParts() {
        return this.toggles;
    }

    @Override
    public Link getInputPin(String id) {
        Iterator<ToggleNode> it = this.toggles.iterator();
        while (it.hasNext()) {
            ToggleNode port = it.next();
            if (port.info.id.equals(id)) {
                return port.node;
            }
        }
        return null;
    }

    @Override
    public Link getOutputPin(String id) {
        // With a single output, the id is not checked.
        return this.switchEntry.node;
    }

    @Override
    public void collectInputs(ArrayList<UndoableAction> items) {
        Iterator<ToggleNode> it = this.toggles.iterator();
        while (it.hasNext()) {
            it.next().addEditItems(items);
        }
        this.switchEntry.addEditItems(items);
        items.add(new ItemAction(this));
    }

    @Override
    public void collectOutputs(ArrayList<UndoableAction> items) {
        Iterator<ToggleNode> it = this.toggles.iterator();
        while (it.hasNext()) {
            it.next().addRunItems(items);
        }
        this.switchEntry.addRunItems(items);
        items.add(new InvertedCommandFilter(new ItemAction(this)));
    }
}
