/*
 * Grid element whose model is a TLatchStrategy; when a port changes and its "T" and "E" toggles
 * both hold true, it swaps its two outputs using qOn. assignPorts picks those toggles out by id
 * and starts the outputs at (false, true), so it has to run before onPortChanged reads them.
 */
package app.circuit.element2;

import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.flow.base.Strategy;
import c.b.a.circuit.latch.TLatchStrategy;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class GroupElement extends BaseGridShape {

    public ToggleNode topToggle;
    public ToggleNode endToggle;

    public GroupElement(long elementId, float posX, float posY, ArrayList<ToggleNode> inputItems, ArrayList<ObservableNode> outputItems, CircuitHost host) {
        super(elementId, posX, posY, inputItems, outputItems,host);
    }

    @Override
    public Strategy createModel(long id, float posX, float posY, ArrayList<NodeInfo> inputItems, ArrayList<NodeInfo> outputItems) {
        return new TLatchStrategy(id, posX, posY, inputItems, outputItems);
    }

    @Override
    public void onPortChanged(ToggleNode port) {
        // Null counts as false, and both stored toggles are read whichever port triggered the
        // call.
        if(endToggle.value !=null && endToggle.value) {
            if(topToggle.value != null && topToggle.value) {
                // both inputs set: swap the two outputs
                updateOutputs(!qOn, qOn);
            }
        }
    }

    @Override
    public void assignPorts(ArrayList<ToggleNode> toggles, ArrayList<ObservableNode> outputs) {
        for (ToggleNode t: toggles) {
            // Toggles with any other id are ignored; a later toggle with a repeated id replaces
            // the earlier one.
            if ("T".equals(t.info.id)) {
                topToggle = t;
            } else if("E".equals(t.info.id)) {
                endToggle = t;
            }
        }
        updateOutputs(false, true);
    }

    @Override
    public int getNameResId() {
        return 29;
    }
}
