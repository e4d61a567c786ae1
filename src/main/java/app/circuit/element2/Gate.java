package app.circuit.element2;

import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.flow.base.Strategy;
import app.logic.gate.BuffStrategy;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;
import java.util.Iterator;

public class Gate extends BaseToggleControl {
    // Estado ATIVO da porta: o valor do primeiro nó de entrada (null conta como HIGH).
    // Sem entradas, a porta produz LOW (false).
	@Override
	public boolean computeActive() {
        Iterator it = this.toggles.iterator();
        if (!it.hasNext()) {
            return false;
        }
        // Only the first input is read; further toggles never affect the result.
        Boolean value = ((ToggleNode) it.next()).value;
        if (value == null || value) {
            return true;
        }
        return false;
    }

	@Override
	public int getNameResId() {
		return 11;
	}

	public Gate(long id, float x, float y, ArrayList<ToggleNode> toggles, ObservableNode outCv, CircuitHost circuitHost) {
		super(id, x, y, toggles, outCv, circuitHost);
	}

    // Constrói a estratégia de simulação (BuffStrategy) com as entradas e a saída.
	@Override
	public Strategy getConnectionById(long newId) {
		// Builds new NodeInfo objects in toggle order, plus one for the output taken from
		// switchEntry.
		ArrayList<NodeInfo> arrayList = new ArrayList(this.toggles.size());
		Iterator<ToggleNode> it = toggles.iterator();
		while (it.hasNext()) {
			ToggleNode next = it.next();
			arrayList.add(new NodeInfo(next.info.id, next.info.position, next.info.countPosition, next.info.showText));
		}
		NodeInfo nodeInfo = this.switchEntry.info;
		NodeInfo outputInfo = new NodeInfo(nodeInfo.id, nodeInfo.position, nodeInfo.countPosition, nodeInfo.showText);
		return new BuffStrategy(newId, this.posX, this.posY, arrayList, outputInfo); 
	}
}
