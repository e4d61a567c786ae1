/*
 * Toggle-based element whose active state is the negation of its first input toggle, with later
 * inputs ignored. It sizes itself from a host icon entry and builds a NotGate strategy from copies
 * of its input and output pin descriptors at its current position.
 */
package app.circuit.element2;

import android.util.Pair;

import app.board.controller.SelectionController;
import app.flow.base.Strategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.logic.gate.NotGate;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class FirstFalseNode extends BaseToggleControl {
  
  public FirstFalseNode(long id, float x, float y, ArrayList<ToggleNode> inputs, ObservableNode output, CircuitHost host) {
    super(id, x, y, inputs, output, host);
  }

  @Override
  public Pair<Integer, Integer> getTypeSize() {
    return ((SelectionController) host).getIconSize(11);
  }

  @Override
  public boolean computeActive() {
    // only the first input counts
    for (ToggleNode input : toggles) {
      // The loop body returns on its first pass, so a null or false first toggle gives true and a
      // true one gives false. An empty list falls through to the final return false.
      return input.value == null || !input.value;
    }
    return false;
  }

  @Override
  public Strategy getConnectionById(long index) {
    final ArrayList<NodeInfo> nodeList = new ArrayList<>(toggles.size());
    for (final ToggleNode toggle : toggles) {
      final NodeInfo nodeInfo = toggle.info;
      nodeList.add(new NodeInfo(nodeInfo.id, nodeInfo.position, nodeInfo.countPosition, nodeInfo.showText));
    }
    NodeInfo outputVal = new NodeInfo(switchEntry.info.id, switchEntry.info.position, switchEntry.info.countPosition, switchEntry.info.showText);
    return new NotGate(index, posX, posY, nodeList, outputVal);
  }

  @Override
  public int getNameResId() {
    return 6;
  }
}
