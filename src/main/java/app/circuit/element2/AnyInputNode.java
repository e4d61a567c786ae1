/*
 * Toggle-based element that is active when at least one input toggle holds true. It builds an
 * OrGate strategy from copies of its input and output pin descriptors at its current position.
 */
package app.circuit.element2;

import app.flow.base.Strategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.logic.gate.OrGate;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class AnyInputNode extends BaseToggleControl {

  public AnyInputNode(long id, float x, float y, ArrayList<ToggleNode> inputs, ObservableNode output, CircuitHost host) {
    super(id, x, y, inputs, output, host);
  }

  /**
   * Stops at the first true toggle, with null counting as false, and an empty list yields false.
   * Example: inputs null, false, true give true.
   */
  @Override
  public boolean computeActive() {
    for (ToggleNode input : toggles) {
      if (input.value != null && input.value) {
        return true;
      }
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
    return new OrGate(index, posX, posY, nodeList, outputVal);
  }

  @Override
  public int getNameResId() {
    return 1;
  }
}
