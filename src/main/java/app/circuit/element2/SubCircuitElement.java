/*
 * Abstract element whose output nodes are fed by a sensor listener that subclasses create. Updates
 * reach the subclass through BoardCallback actions scheduled on the ActionQueue behind the host
 * controller: one at construction and more from markDirty. Each of them calls onSubCircuitChange
 * when performed. A SubCircuitListener action, added by collectInputs and collectOutputs,
 * registers or unregisters subListener with the controller's sensor hub. active tracks whether it
 * is registered.
 */
package app.circuit.element2;

import app.board.controller.SelectionController;
import app.board.controller.ElementVisibility;
import app.board.controller.ElementVisibility.SensorListener;
import app.board.controller.MicMeter;
import app.command.InvertedCommandFilter;
import app.command.base.Action;
import app.command.base.CommandUtils;
import app.command.base.EditContext;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.base.Strategy;
import app.flow.create.SensorStrategy;
import app.flow.port.NodeInfo;
import app.flow.port.NodeInfoSource;
import app.flow.port.ObservableNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.OutputSelection;
import app.monitor.tasks.ActionQueue;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;
import com.jallevex.logiccircuitsimulator.view.BoardView;

import java.util.ArrayList;

public abstract class SubCircuitElement extends PinnedElement {

    public ArrayList<ObservableNode> elements;

    /**
     * Set and cleared only by SubCircuitListener, which checks it first so subscribe and
     * unsubscribe stay paired.
     */
    public boolean active;

    /**
     * markDirty schedules a callback only while this is true and then clears it;
     * BoardCallback.perform sets it again.
     */
    public boolean dirty = true;

    public SensorListener subListener;

    /**
     * The host must be a SelectionController whose host is an ActionQueue, or the casts here throw
     * ClassCastException. createListener runs from this constructor, before the subclass's field
     * initializers and constructor body. The first callback is queued without changing dirty.
     */
    public SubCircuitElement(long id, float x, float y, ArrayList<ObservableNode> elements, CircuitHost host) {
        super(id, x, y, host);
        this.elements = elements;
        subListener = createListener();
        updatePinCounts();
        ((ActionQueue) ((SelectionController) host).host).schedule(new BoardCallback(this));
    }

    public abstract SensorListener createListener();


    @Override
    public Identified findNodeAt(int x, int y) {
        if (!this.containsPoint(x, y)) {
            return null;
        }
        NodeInfoSource info = findNearestPart(elements, x, y);
        if (info != null) {
            return new OutputSelection(elementId, info.getId());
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
        return elements;
    }


    /**
     * Coalesces requests: the first call while dirty is true queues one BoardCallback and clears
     * the flag. Later calls return at once until that callback has been performed.
     */
    public void markDirty() {
        if (!dirty) {
            return;
        }
        dirty = false;
        ((ActionQueue) ((SelectionController) host).host).schedule(new BoardCallback(this));
    }

    public abstract void onSubCircuitChange();

    public abstract int getSensorStrategyType();

    @Override
    public Strategy getConnectionById(long id) {
        // Copies each output's id, position, countPosition and showText into a new NodeInfo, in
        // element order. The strategy gets these copies along with the subclass's sensor type.
        ArrayList<NodeInfo> infos = new ArrayList<>(elements.size());
        for (ObservableNode element : elements) {
            NodeInfo info = element.info;
            infos.add(new NodeInfo(info.id, info.position, info.countPosition, info.showText));
        }
        return new SensorStrategy(id, posX, posY, infos, getSensorStrategyType());
    }

    @Override
    public Link getInputPin(String pinId) {
        return null;
    }

    /**
     * Linear search over the outputs by id; the first match wins, and null is returned if none
     * matches.
     */
    @Override
    public Link getOutputPin(String pinId) {
        for (ObservableNode element : elements) {
            NodeInfo info = element.info;
            if (info.id.equals(pinId)) {
                return element.node;
            }
        }
        return null;
    }



    @Override
    public void collectInputs(ArrayList<UndoableAction> consumer) {
        for (ObservableNode element : elements) {
            element.addEditItems(consumer);
        }
        consumer.add(new ItemAction(this));
        consumer.add(new SubCircuitListener(subListener));
    }

    @Override
    public void collectOutputs(ArrayList<UndoableAction> consumer) {
        for (ObservableNode element : elements) {
            element.node.collectOutputs(consumer);
        }
        consumer.add(new InvertedCommandFilter(new ItemAction(this)));
        consumer.add(new InvertedCommandFilter(new SubCircuitListener(subListener)));
    }

    public class SubCircuitListener implements Action {
        public SensorListener listener;

        public SubCircuitListener(SensorListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean execute(EditContext context) {
            return CommandUtils.redo(this, context);
        }

        /**
         * Only acts while active, so a repeated undo does nothing. Inside that check the listener
         * is removed from the hub's subscribers whatever its sensor type.
         */
        @Override
        public boolean undo(EditContext context) {
            if (active) {
                ElementVisibility registry = ((SelectionController) context.getModel()).sensorHub;
                // listeners of type -1004 are also held by the shared sensor, which stops once none is left
                if (listener.getSensorType() == -1004) {
                    MicMeter sharedSensor = registry.meter;
                    sharedSensor.listeners.remove(listener);
                    if (sharedSensor.listeners.isEmpty()) {
                        sharedSensor.stop();
                    }
                }
                registry.subscribers.remove(listener);
                active = false;
            }
            return true;
        }

        /**
         * Registers the listener with the hub through registerSubscriber. For sensor type -1004 it
         * also calls onSensorRequested on the board view's sensorCallback when one is set, which
         * requires boardView to be a BoardView.
         */
        @Override
        public boolean redo(EditContext context) {
            if (!active) {
                SelectionController controller = (SelectionController) context.getModel();
                controller.sensorHub.registerSubscriber(listener);
                if (listener.getSensorType() == -1004) {
                    BoardView.SensorCallback callback = ((BoardView) controller.boardView).sensorCallback;
                    if (callback != null) {
                        callback.onSensorRequested();
                    }
                }
                active = true;
            }
            return true;
        }
    }
}
