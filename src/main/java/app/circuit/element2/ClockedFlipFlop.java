/*
 * T flip-flop element. assignPorts binds the T and CLK inputs by id and starts the outputs at Q
 * false, Q' true. onPortChanged swaps the stored pair when the clock port changes while both clock
 * and T are high. createModel builds a TFlipFlopStrategy from the node infos it is given.
 */
package app.circuit.element2;

import app.flow.base.Strategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.strategy.flipflop.TFlipFlopStrategy;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class ClockedFlipFlop extends BaseGridShape {


    public ClockedFlipFlop(long uuid, float posX, float posY, ArrayList<ToggleNode> inputNodes, ArrayList<ObservableNode> outputNodes, CircuitHost host) {
        super(uuid, posX, posY, inputNodes, outputNodes, host);
    }

    @Override
    public Strategy createModel(long simpleId, float posX, float posY, ArrayList<NodeInfo> inputs, ArrayList<NodeInfo> outputs) {
        return new TFlipFlopStrategy(simpleId, posX, posY, inputs, outputs);
    }

    public ToggleNode tPort, clkPort;

    @Override
    public int getNameResId() {
        return 32;
    }

    @Override
    public void onPortChanged(ToggleNode port) {
        // toggle on an active clock while T is high
        if (port == clkPort
                && port.value != null && port.value
                && tPort.value != null && tPort.value) {
            // Swaps the current pair: with qOn false, this calls updateOutputs(true, false).
            // Asserted preset/clear pins can still override the result. tPort is read whenever the
            // clock is high, so a T input must be bound by then.
            updateOutputs(!qOn, qOn);
        }
    }

    @Override
    public void assignPorts(ArrayList<ToggleNode> inputs, ArrayList<ObservableNode> outputs) {
        for (ToggleNode n : inputs) {
            // Inputs with any other id are not bound here.
            if ("T".equals(n.info.id)) {
                this.tPort = n;
            } else if ("CLK".equals(n.info.id)) {
                this.clkPort = n;
            }
        }
        updateOutputs(false, true);// init value
    }


}
