/*
 * Clock element with one output node, backed by a generator strategy at a chosen frequency. Its
 * BlinkTimer tick listener is registered with the SelectionController taken from an edit context.
 * clockActive records whether the timer is registered, so add and remove calls stay paired.
 * setFrequency swaps in a new timer. The undoable actions from collectInputs and collectOutputs
 * include a ClockListener that registers or unregisters the current timer.
 */
package app.circuit.element2;

import app.board.controller.AnimationClock;
import app.board.controller.SelectionController;
import app.command.InvertedCommandFilter;
import app.command.base.Action;
import app.command.base.CommandUtils;
import app.command.base.EditContext;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.base.Strategy;
import app.flow.create.GeneratorStrategy;
import app.flow.port.NodeInfoSource;
import app.flow.port.ObservableNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.OutputSelection;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;

import java.util.ArrayList;

public class ClockElement extends PinnedElement {

    public boolean enabled;

    public ObservableNode element;

    public float frequency;

    /**
     * True only while listener is registered with the controller; each add or remove path checks
     * it and then flips it.
     */
    public boolean clockActive;

    public AnimationClock.TickListener listener;
    /**
     * Display text from formatFrequency, rebuilt whenever setFrequency changes the frequency.
     */
    public String frequencyText;

    public ClockElement(long elementId, ObservableNode element, float x, float y, float frequency, CircuitHost host) {
        super(elementId, x, y, host);
        this.element = element;
        this.frequency = frequency;
        listener = new BlinkTimer(this);
        frequencyText = formatFrequency(frequency);
        updatePinCounts();
    }

    /**
     * Divides by 1000 up to three times and keeps the unit of the last step, so 2500 gives 2.5kHZ.
     * 500 gives 500.0HZ, because concatenating a float keeps its decimal part.
     */
    public static String formatFrequency(float frequency) {
        String unit = "HZ";
        if (frequency >= 1000) {
            frequency /= 1000;
            unit = "kHZ";
        }
        if (frequency >= 1000) {
            frequency /= 1000;
            unit = "MHZ";
        }
        if (frequency >= 1000) {
            frequency /= 1000;
            unit = "GHZ";
        }
        return (frequency + unit);
    }

    @Override
    public Identified findNodeAt(int x, int y) {
        // Outside the bounds nothing is hit. A hit on the output node selects that output by
        // element id and node id; any other point selects the whole element.
        if (!this.containsPoint(x, y)) {
            return null;
        }
        if (hasHitAt(element, x, y)) {
            return new OutputSelection(elementId, element.info.id);
        } else {
            return new ElementRef(this);
        }
    }

    @Override
    public void setPosition(float x, float y) {
        posX = x;
        posY = y;
        layoutBounds();
    }

    @Override
    public NodeInfoSource getExtraPart() {
        return element;
    }

    @Override
    public ArrayList<? extends NodeInfoSource> getParts() {
        return null;
    }


    /**
     * Adding when already active, or removing when inactive, does nothing, so repeated calls do
     * not register the timer twice.
     */
    public void setListening(boolean listening, EditContext context) {
        if (listening && !clockActive) {
            ((SelectionController) context.getModel()).addListener(listener);
            clockActive = true;
        } else if (!listening && clockActive) {
            ((SelectionController) context.getModel()).removeListener(listener);
            clockActive = false;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Unregisters before replacing listener, because removeListener reads that field; replacing it
     * first would leave the old timer registered. The new timer is registered afterwards even if
     * the clock was idle before.
     */
    public void setFrequency(float frequency, EditContext context) {
        setListening(false, context);
        this.frequency = frequency;
        listener = new BlinkTimer(this);
        frequencyText = formatFrequency(frequency);
        setListening(true, context);
    }

    @Override
    public Strategy getConnectionById(long id) {
        return new GeneratorStrategy(id, posX, posY, frequency);
    }


    @Override
    public int getNameResId() {
        return 18;
    }

    @Override
    public Link getInputPin(String pinId) {
        return null;
    }

    /**
     * Any pin id maps to the single output node; the id is not compared.
     */
    @Override
    public Link getOutputPin(String pinId) {
        return element.node;
    }

    @Override
    public void collectInputs(ArrayList<UndoableAction> consumer) {
        element.addEditItems(consumer);
        consumer.add(new ItemAction(this));
        consumer.add(new ClockListener(listener));
    }

    /**
     * Mirrors collectInputs: the node's own output actions come first, then the item and clock
     * actions wrapped in InvertedCommandFilter.
     */
    @Override
    public void collectOutputs(ArrayList<UndoableAction> consumer) {
        element.node.collectOutputs(consumer);
        consumer.add(new InvertedCommandFilter(new ItemAction(this)));
        consumer.add(new InvertedCommandFilter(new ClockListener(listener)));
    }

    public class ClockListener implements Action {
        public AnimationClock.TickListener listener;

        public ClockListener(AnimationClock.TickListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean execute(EditContext context) {
            return CommandUtils.redo(this, context);
        }

        /**
         * Acts on the element's current listener field, not the one stored in this action, and
         * only while it is registered.
         */
        @Override
        public boolean undo(EditContext context) {
            if (clockActive) {
                ((SelectionController) context.getModel()).removeListener(ClockElement.this.listener);
                clockActive = false;
            }
            return true;
        }

        @Override
        public boolean redo(EditContext context) {
            if (!clockActive) {
                ((SelectionController) context.getModel()).addListener(ClockElement.this.listener);
                clockActive = true;
            }
            return true;
        }
    }
}
