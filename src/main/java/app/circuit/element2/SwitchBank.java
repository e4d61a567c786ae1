/*
 * Switch bank that plays sounds. Each ToggleNode in switches gets a listener that finds the node's
 * position in the list. When the node's value changes, the listener stores it in switchStates and
 * calls updatePlayingSound on the host, which must be a SelectionController. collectOutputs
 * appends a SwitchInput action whose undo stops the sound of every switch still marked on. Hit
 * tests pick the nearest switch, and getConnectionById returns a SpeakerStrategy.
 */
package app.circuit.element2;

import app.board.controller.SelectionController;
import app.command.InvertedCommandFilter;
import app.command.base.Action;
import app.command.base.CommandUtils;
import app.command.base.EditContext;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.base.Strategy;
import app.flow.port.NodeInfoSource;
import app.flow.port.ToggleNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.InputSelection;
import app.flow.create.SpeakerStrategy;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;

import java.util.ArrayList;
import java.util.Iterator;

public class SwitchBank extends PinnedElement {
    public SwitchBank(long uuid, ArrayList<ToggleNode> switches, float posX, float posY, CircuitHost host) {
        super(uuid, posX, posY, host);
        this.switches = switches;
        for (final ToggleNode intNode : switches) {
            intNode.listener = new ToggleNode.ValueChangeListener() {
                @Override
                public void onChanged(boolean intVisible) {
                    // position of this node in the list, matched by identity
                    Iterator<ToggleNode> iterator = SwitchBank.this.switches.iterator();
                    // The index is found by walking the list on every change. Comparing against
                    // switchStates keeps a repeated equal value from calling updatePlayingSound
                    // again.
                    int poleIndex = 0;
                    while (iterator.hasNext() && iterator.next() != intNode) {
                        poleIndex++;
                    }
                    if (switchStates[poleIndex] != intVisible) {
                        switchStates[poleIndex] = intVisible;
                        ((SelectionController) host).updatePlayingSound(poleIndex, intVisible);
                    }
                }
            };
        }
        updatePinCounts();
    }


    @Override
    public Identified findNodeAt(int posX, int posY) {
        if (containsPoint(posX, posY)) {
            // The nearest switch port wins. A point inside the bounds with no port found selects
            // the whole element.
            NodeInfoSource p = findNearestPart(switches, posX, posY);
            if (p != null) {
                return new InputSelection(elementId, p.getId());
            }
            return new ElementRef(this);
        }
        return null;
    }

    @Override
    public Strategy getConnectionById(long simpleId) {
        return new SpeakerStrategy(simpleId, posX, posY);
    }

    /**
     * redo does nothing. undo stops the sound of every switch marked on, but leaves
     * switchStates unchanged.
     */
    public class SwitchInput implements Action {
        @Override
        public boolean undo(EditContext context) {
            for (int i = 0; i < switchStates.length; i++) {
                if (switchStates[i]) {
                    ((SelectionController) host).updatePlayingSound(i, false);
                }
            }
            return true;
        }

        @Override
        public boolean redo(EditContext context) {
            return true;
        }

        @Override
        public boolean execute(EditContext context) {
            // Execution goes through CommandUtils.redo with this action.
            return CommandUtils.redo(this, context);
        }
    }

    /**
     * Indexed by switch position with a fixed size of 10, so the bank takes at most ten switches.
     * A switch at position 10 or later would throw ArrayIndexOutOfBoundsException in the listener.
     * All entries start false.
     */
    public boolean[] switchStates = new boolean[10];

    @Override
    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
        layoutBounds();
    }

    @Override
    public NodeInfoSource getExtraPart() {
        return null;
    }

    @Override
    public ArrayList<? extends NodeInfoSource> getParts() {
        return switches;
    }

    @Override
    public Link getInputPin(String portId) {
        // Returns the first switch with a matching id, or null. The bank has no output pins.
        for (ToggleNode port : switches) {
            if (port.info.id.equals(portId)) {
                return port.node;
            }
        }
        return null;
    }

    @Override
    public Link getOutputPin(String portId) {
        return null;
    }

    @Override
    public int getNameResId() {
        return 67;
    }

    @Override
    public void collectInputs(ArrayList<UndoableAction> actions) {
        for (ToggleNode t : this.switches) {
            t.addEditItems(actions);
        }
        actions.add(new ItemAction(this));
    }

    @Override
    public void collectOutputs(ArrayList<UndoableAction> actions) {
        for (ToggleNode t : this.switches) {
            t.addRunItems(actions);
        }
        actions.add(new InvertedCommandFilter(new ItemAction(this)));
        // Added after the inverted ItemAction, so it comes last among this element's actions.
        actions.add(new SwitchInput());
    }

    public ArrayList<ToggleNode> switches;
}
