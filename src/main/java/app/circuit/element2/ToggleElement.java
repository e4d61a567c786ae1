/*
 * Clickable toggle source with one output port. isDraggable flips the toggled flag and schedules a
 * ToggleAction on the host's action queue. That action later writes the flag to the port and
 * notifies listeners. The port is the element's extra part and its only output pin, and
 * getConnectionById returns a SwitchStrategy.
 */
package app.circuit.element2;

import app.command.InvertedCommandFilter;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.board.controller.SelectionController;
import app.monitor.tasks.ActionQueue;
import app.flow.base.Strategy;
import app.flow.port.NodeInfoSource;
import app.flow.port.ObservableNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.OutputSelection;
import app.flow.create.SwitchStrategy;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;

import java.util.ArrayList;

public class ToggleElement extends PinnedElement {


    public ToggleElement(long uuid, ObservableNode toggleNode, float posX, float posY, CircuitHost host) {
        super(uuid, posX, posY, host);
        this.togglePort = toggleNode;
        updatePinCounts();
    }

    @Override
    public boolean isDraggable() {
        // Each call flips the state and queues its own action. Two calls before the queue runs
        // restore the flag, and both actions then push that final value. The host must be a
        // SelectionController whose host is an ActionQueue, or the casts throw ClassCastException.
        toggled = !toggled;
        ToggleAction toggleAction = new ToggleAction(this);
        ((ActionQueue) ((SelectionController) host).host).schedule(toggleAction);
        return true;
    }


    @Override
    public Identified findNodeAt(int posX, int posY) {
        if (containsPoint(posX, posY)) {
            if (hasHitAt(togglePort, posX, posY)) {
                return new OutputSelection(elementId, togglePort.info.id);
            }
            return new ElementRef(this);
        }
        return null;
    }


    @Override
    public void setPosition(float x, float y) {
        this.posX = x;
        this.posY = y;
        layoutBounds();
    }


    @Override
    public NodeInfoSource getExtraPart() {
        return togglePort;
    }

    @Override
    public ArrayList<? extends NodeInfoSource> getParts() {
        return null;
    }

    @Override
    public Strategy getConnectionById(long simpleId) {
        return new SwitchStrategy(simpleId, posX, posY);
    }

    @Override
    public Link getInputPin(String portId) {
        return null;
    }

    @Override
    public Link getOutputPin(String portId) {
        return togglePort.node;
    }

    @Override
    public int getNameResId() {
        return 3;
    }

    @Override
    public void collectInputs(ArrayList<UndoableAction> actions) {
        togglePort.addEditItems(actions);
        actions.add(new ItemAction(this));
    }

    @Override
    public void collectOutputs(ArrayList<UndoableAction> actions) {
        togglePort.addRunItems(actions);
        actions.add(new InvertedCommandFilter(new ItemAction(this)));
    }

    /**
     * Starts false, and only isDraggable changes it.
     */
    public boolean toggled;
    public ObservableNode togglePort;

}
