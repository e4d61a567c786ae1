/*
 * Toggle-based element that is active when exactly one input toggle holds true. It builds an
 * XorGate strategy from copies of its pin descriptors at its current position.
 */
package app.circuit.element2;

import java.util.ArrayList;

import app.flow.base.Strategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.logic.gate.XorGate;
import app.ui.hooks.CircuitHost;

public class SingleTrueNode extends BaseToggleControl {

  public SingleTrueNode(long id, float x, float y, ArrayList<ToggleNode> inputs, ObservableNode output, CircuitHost host) {
    super(id, x, y, inputs, output, host);
  }

  /**
   * result marks that a true input was already seen, and a second true returns false at once.
   * Example: null, true, false gives true, while true, true gives false and no true at all gives
   * false.
   */
  @Override
  public boolean computeActive() {
    boolean result = false;
    for (ToggleNode input : toggles) {
      if (input.value != null && input.value) {
        if (result) {
          return false;
        }
        result = true;
      }
    }
    return result;
  }

  @Override
  public Strategy getConnectionById(long index) {
    final ArrayList<NodeInfo> nodeList = new ArrayList<>(toggles.size());
    for (final ToggleNode toggle : toggles) {
      final NodeInfo nodeInfo = toggle.info;
      nodeList.add(new NodeInfo(nodeInfo.id, nodeInfo.position, nodeInfo.countPosition, nodeInfo.showText));
    }
    NodeInfo outputVal = new NodeInfo(switchEntry.info.id, switchEntry.info.position, switchEntry.info.countPosition, switchEntry.info.showText);
    return new XorGate(index, posX, posY, nodeList, outputVal);
  }

  @Override
  public int getNameResId() {
    return 7;
  }
}
