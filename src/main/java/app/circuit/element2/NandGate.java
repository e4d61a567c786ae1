/*
 * Decides a NAND gate's output from its toggle inputs and builds the matching NandStrategy. It
 * also takes its size from the host, which it casts to SelectionController. updatePinCounts runs
 * the base logic first, then caches the reported icon size in x and y.
 */
package app.circuit.element2;

import android.util.Pair;

import app.board.controller.SelectionController;
import app.ui.hooks.CircuitHost;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.flow.base.Strategy;
import app.logic.gate.NandStrategy;

import java.util.ArrayList;
import java.util.Iterator;

public class NandGate extends BaseToggleControl {
    /**
     * Width and height from the host's getIconSize(0), filled in by updatePinCounts.
     */
    public int x, y;

    public NandGate(final long id, final float posX, final float posY, final ArrayList<ToggleNode> list, final ObservableNode observableNode, final CircuitHost circuitHost) {
        super(id, posX, posY, list, observableNode, circuitHost);
    }
    
    @Override
    public Pair<Integer, Integer> getTypeSize() {
        // Asks the host each time instead of reading the cached x and y.
        return ((SelectionController)this.host).getIconSize(0);
    }
    
    @Override
    public void updatePinCounts() {
        super.updatePinCounts();
        final Pair<Integer, Integer> iconSize = ((SelectionController)this.host).getIconSize(0);
        this.x = (int)iconSize.first;
        this.y = (int)iconSize.second;
    }
    
    @Override
    public boolean computeActive() {
        // Active unless every input is on
        for (final ToggleNode toggleNode : this.toggles) {
            final Object value = toggleNode.value;
            if (value != null && (boolean)value) {
                continue;
            }
            return true;
        }
        return false;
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
        return new NandStrategy(id, this.posX, this.posY, list, new NodeInfo(info2.id, info2.position, info2.countPosition, info2.showText));
    }
    
    @Override
    public int getNameResId() {
        return 8;
    }
}
