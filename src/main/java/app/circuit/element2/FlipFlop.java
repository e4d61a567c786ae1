/*
 * Base for flip-flop elements. The constructor finds the Q and Q' outputs and the optional Preset
 * and Clear inputs by id. It lets the subclass bind its own ports through assignPorts. It then
 * gives every input a listener that applies preset/clear and forwards the change to onPortChanged.
 * Subclasses compute the next state and call updateOutputs, which applies preset/clear priority
 * and stores the state in qOn and qBarOn. updateOutputs then queues an AdReference, which later
 * copies those flags onto the output nodes.
 */
package app.circuit.element2;

import app.board.controller.SelectionController;
import app.monitor.tasks.ActionQueue;
import app.command.InvertedCommandFilter;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.base.Strategy;
import app.flow.port.NodeInfo;
import app.flow.port.NodeInfoSource;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.InputSelection;
import app.selection.OutputSelection;
import app.ui.hooks.CircuitHost;
import app.ui.hooks.LabeledAction;
import app.util.link.Link;

import java.util.ArrayList;

public abstract class FlipFlop extends PinnedElement {
    public boolean qOn;
    public boolean qBarOn;

    public FlipFlop(long uuid, float posX, float posY, ArrayList<ToggleNode> inputNodes, ArrayList<ObservableNode> outputNodes, CircuitHost host) {
        super(uuid, posX, posY, host);
        this.ports = inputNodes;
        this.outputs = outputNodes;
        for (ObservableNode n : outputNodes) {
            if ("Q".equals(n.info.id)) {
                this.qOutput = n;
            } else if ("Q'".equals(n.info.id)) {
                this.qBarOutput = n;
            }
        }
        // This runs after qOutput and qBarOutput are found but before presetPort and clearPort are
        // set, so an updateOutputs call made here skips the override. It also runs inside this
        // superclass constructor, before subclass field initializers, so any subclass field
        // assigned here must have no initializer or it would be reset.
        assignPorts(inputNodes, outputNodes);
        for (final ToggleNode port : inputNodes) {
            if ("Preset".equals(port.info.id)) {
                this.presetPort = port;
            } else if ("Clear".equals(port.info.id)) {
                this.clearPort = port;
            }
            // A Preset or Clear change first forces a state. If exactly one pin is asserted, it
            // sets Q or Q'. If both are asserted, both outputs are cleared. If neither is
            // asserted, the state is kept. onPortChanged then runs for every port, so the subclass
            // still sees the change.
            port.listener = new ToggleNode.ValueChangeListener() {
                @Override
                public void onChanged(boolean enabled) {
                    if (presetPort == port || clearPort == port) {
                        boolean setPreset = presetPort != null && presetPort.value != null && presetPort.value;
                        boolean setClear = clearPort != null && clearPort.value != null && clearPort.value;
                        if (setPreset ^ setClear) {
                            updateOutputs(setPreset, setClear);
                        } else if (setPreset) {
                            updateOutputs(false, false);
                        }
                    }
                    onPortChanged(port);
                }
            };
        }
        this.allNodes.addAll(inputNodes);
        this.allNodes.addAll(outputNodes);
        updatePinCounts();
    }

    @Override
    public Strategy getConnectionById(long simpleId) {
        // Builds new NodeInfo objects from each port's id, position, count position and text flag,
        // inputs then outputs, in list order. It passes them with the current position to
        // createModel.
        ArrayList<NodeInfo> inputs = new ArrayList<>(ports.size());
        for (ToggleNode p : ports) {
            inputs.add(new NodeInfo(p.info.id, p.info.position, p.info.countPosition, p.info.showText));
        }
        ArrayList<NodeInfo> outputs = new ArrayList<>(this.outputs.size());
        for (ObservableNode p : this.outputs) {
            outputs.add(new NodeInfo(p.info.id, p.info.position, p.info.countPosition, p.info.showText));
        }
        return createModel(simpleId, posX, posY, inputs, outputs);
    }

    public abstract Strategy createModel(long simpleId, float posX, float posY, ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs);

    @Override
    public Link getInputPin(String portId) {
        // Linear search by id: returns the first match's link, or null if none matches.
        // getOutputPin does the same over outputs.
        for (ToggleNode port : ports) {
            if (port.info.id.equals(portId)) {
                return port.node;
            }
        }
        return null;
    }

    @Override
    public Link getOutputPin(String portId) {
        for (ObservableNode port : outputs) {
            if (port.info.id.equals(portId)) {
                return port.node;
            }
        }
        return null;
    }

    public abstract void assignPorts(ArrayList<ToggleNode> inputs, ArrayList<ObservableNode> outputs);

    @Override
    public void collectInputs(ArrayList<UndoableAction> actions) {
        // Edit items come from inputs, then outputs, followed by the element's own ItemAction.
        // collectOutputs mirrors this with run items and wraps the ItemAction in
        // InvertedCommandFilter.
        for (ToggleNode t : this.ports) {
            t.addEditItems(actions);
        }
        for (ObservableNode t : this.outputs) {
            t.addEditItems(actions);
        }
        actions.add(new ItemAction(this));
    }

    @Override
    public void collectOutputs(ArrayList<UndoableAction> actions) {
        for (ToggleNode t : this.ports) {
            t.addRunItems(actions);
        }
        for (ObservableNode t : this.outputs) {
            t.addRunItems(actions);
        }
        actions.add(new InvertedCommandFilter(new ItemAction(this)));
    }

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
        return allNodes;
    }

    /**
     * Holds inputs then outputs and is returned by getParts. Its initializer runs before the
     * constructor body, so it exists when addAll is called.
     */
    public ArrayList<NodeInfoSource> allNodes = new ArrayList<NodeInfoSource>();
    public ToggleNode presetPort, clearPort;// may be null!!
    public abstract void onPortChanged(ToggleNode inphase);

    public ArrayList<ToggleNode> ports;
    public ArrayList<ObservableNode> outputs;
    public ObservableNode qOutput, qBarOutput;



    @Override
    public Identified findNodeAt(int posX, int posY) {
        if (containsPoint(posX, posY)) {

            // Inside the bounds, the nearest input wins, then the nearest output, then the whole
            // element. Outside the bounds the result is null.
            Identified f = null;
            NodeInfoSource p = findNearestPart(ports, posX, posY);
            if (p != null) {
                f = new InputSelection(elementId, p.getId());
            }
            if (f == null) {
                p = findNearestPart(outputs, posX, posY);
                if (p != null) {
                    f = new OutputSelection(elementId, p.getId());
                }
            }
            if (f == null) {
                f = new ElementRef(this);
            }
            return f;
        }
        return null;
    }

    /**
     * Reads qOn and qBarOn when the queue runs, not when it is scheduled. It writes only the
     * outputs that differ.
     */
    private class AdReference implements LabeledAction {
        @Override
        public String getLabel() {
            return uuid;
        }

        @Override
        public void perform() {
            if (qOn != qOutput.getValue()) {
                qOutput.setValueAndNotify((qOutput.value2 = qOn));
            }
            if (qBarOn != qBarOutput.getValue()) {
                qBarOutput.setValueAndNotify((qBarOutput.value2 = qBarOn));
            }
        }
    }

    public void updateOutputs(boolean preset, boolean clear) {
        if (presetPort != null && clearPort != null) {// asserted preset/clear pins override the requested state
            boolean setPreset = presetPort.value != null && presetPort.value;
            boolean setClear = clearPort.value != null && clearPort.value;

            // Example: Preset high with Clear low forces Q true and Q' false, whatever was
            // requested.
            if (setPreset ^ setClear) {
                preset = setPreset;
                clear = setClear;
            } else {
                if (setPreset) {
                    preset = false;
                    clear = false;
                }
            }
        }

        boolean oldPreset = qOn;
        boolean oldClear = qBarOn;
        qOn = preset;
        qBarOn = clear;
        if (oldPreset != preset || oldClear != clear) {
            // schedule the output update only while the outputs still show the previous state
            if (oldPreset == qOutput.getValue() && oldClear == qBarOutput.getValue()) {
                // Trace: the outputs show (false, true) and a change to (true, false) schedules a
                // task. A second change before the queue runs finds its old pair (true, false)
                // different from the outputs, so it schedules nothing; the pending task reads the
                // newest flags. The host must be a SelectionController whose host is an
                // ActionQueue.
                AdReference updateRef = new AdReference();
                ((ActionQueue) ((SelectionController) host).host).schedule(updateRef);
            }

        }
    }

}
