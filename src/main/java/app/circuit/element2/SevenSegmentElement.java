/*
 * Seven-segment display element with input pins only. Each input toggle gets a listener that
 * copies its new value into segmentStates, at the toggle's position in inputs.
 * SevenSegmentStrategy supplies the connection model. Pin lookup, hit testing and undoable actions
 * all walk the same inputs list.
 */
package app.circuit.element2;

import app.command.InvertedCommandFilter;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.create.SevenSegmentStrategy;
import app.flow.base.Strategy;
import app.flow.port.NodeInfoSource;
import app.flow.port.ToggleNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.InputSelection;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;

import java.util.ArrayList;

public class SevenSegmentElement extends PinnedElement implements IndexHolder {

    public ArrayList<ToggleNode> inputs;
    /**
     * One flag per segment, indexed by input position, so inputs holds at most seven toggles.
     */
    public boolean[] segmentStates = new boolean[7];
    public int value;

    public SevenSegmentElement(long elementId, float x, float y, ArrayList<ToggleNode> inputs, CircuitHost host) {
        super(elementId, x, y, host);
        this.inputs = inputs;
        for (ToggleNode toggle : inputs) {
            // Looks up the slot with indexOf on each change, so the slot is the toggle's current
            // position in inputs. A toggle equal to an earlier one shares that earlier slot.
            toggle.listener = new ToggleNode.ValueChangeListener() {
                @Override
                public void onChanged(boolean newVal) {
                    segmentStates[SevenSegmentElement.this.inputs.indexOf(toggle)] = newVal;
                }
            };
        }
        updatePinCounts();
    }


    @Override
    public void setIndex(int index) {
        this.value = index;
    }

    @Override
    public Identified findNodeAt(int x, int y) {
        // Outside the bounds this returns null. Otherwise the nearest input part, if there is one,
        // is selected by its id; else the whole element is selected.
        if (!this.containsPoint(x, y)) {
            return null;
        }
        NodeInfoSource info = findNearestPart(inputs, x, y);
        if (info != null) {
            return new InputSelection(elementId, info.getId());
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
        return null;
    }

    @Override
    public ArrayList<? extends NodeInfoSource> getParts() {
        return inputs;
    }

    @Override
    public Strategy getConnectionById(long id) {
        return new SevenSegmentStrategy(id, posX, posY);
    }

    @Override
    public int getNameResId() {
        return 36;
    }

    /**
     * Linear search by pin id; returns null when no input has that id.
     */
    @Override
    public Link getInputPin(String pinId) {
        for (ToggleNode toggle : inputs) {
            if (toggle.info.id.equals(pinId)) {
                return toggle.node;
            }
        }
        return null;
    }

    @Override
    public Link getOutputPin(String pinId) {
        return null;
    }

    @Override
    public void collectInputs(ArrayList<UndoableAction> consumer) {
        for (ToggleNode input : inputs) {
            input.addEditItems(consumer);
        }
        consumer.add(new ItemAction(this));
    }

    /**
     * Run items for each input, then the element's ItemAction wrapped in InvertedCommandFilter,
     * matching the edit-side actions from collectInputs.
     */
    @Override
    public void collectOutputs(ArrayList<UndoableAction> consumer) {
        for (ToggleNode input : inputs) {
            input.addRunItems(consumer);
        }
        consumer.add(new InvertedCommandFilter(new ItemAction(this)));
    }
}
