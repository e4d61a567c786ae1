/*
 * Decides an AND gate's output from its toggle inputs and builds the matching AndStrategy.
 * computeActive reads each input's current value, and getConnectionById rebuilds the input and
 * output pin descriptions for that strategy.
 */
package app.circuit.element2;

import app.ui.hooks.CircuitHost;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.flow.base.Strategy;
import app.logic.gate.AndStrategy;

import java.util.ArrayList;
import java.util.Iterator;

public class AndGate extends BaseToggleControl {
    public AndGate(final long id, final float posX, final float posY, final ArrayList<ToggleNode> list, final ObservableNode observableNode, final CircuitHost circuitHost) {
        super(id, posX, posY, list, observableNode, circuitHost);
    }
    
    @Override
    public boolean computeActive() {
        // Active only when every input is on
        for (final ToggleNode toggleNode : this.toggles) {
            final Object value = toggleNode.value;
            if (value != null && (boolean)value) {
                continue;
            }
            return false;
        }
        return true;
    }
    
    @Override
    public Strategy getConnectionById(final long id) {
        final ArrayList<NodeInfo> list = new ArrayList<NodeInfo>(this.toggles.size());
        final Iterator<ToggleNode> iterator = this.toggles.iterator();
        while (iterator.hasNext()) {
            final NodeInfo info = iterator.next().info;
            list.add(new NodeInfo(info.id, info.position, info.countPosition, info.showText));
        }
        final NodeInfo info2 = this.switchEntry.info;
        return new AndStrategy(id, this.posX, this.posY, list, new NodeInfo(info2.id, info2.position, info2.countPosition, info2.showText));
    }
    
    @Override
    public int getNameResId() {
        return 0;
    }
}
