/*
 * Toggle-based element whose active state is true only when every input toggle holds true, with a
 * null value counting as false. It also builds a TriStateBufferGate strategy from copies of its
 * input and output pin descriptors, placed at the element's current coordinates.
 */
package app.circuit.element2;

import app.flow.base.Strategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.logic.gate.TriStateBufferGate;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class AllInputsNode extends BaseToggleControl {

  public AllInputsNode(long id, float x, float y, ArrayList<ToggleNode> inputs, ObservableNode output, CircuitHost host) {
    super(id, x, y, inputs, output, host);
  }

  /**
   * Returns false at the first null or false toggle, and an empty toggle list yields true.
   * Example: inputs true, null give false.
   */
  @Override
  public boolean computeActive() {
    for (ToggleNode input : toggles) {
      if (input.value == null || !input.value) {
        return false;
      }
    }
    return true;
  }

  @Override
  public Strategy getConnectionById(long index) {
    final ArrayList<NodeInfo> nodeList = new ArrayList<>(toggles.size());
    for (final ToggleNode toggle : toggles) {
      final NodeInfo nodeInfo = toggle.info;
      nodeList.add(new NodeInfo(nodeInfo.id, nodeInfo.position, nodeInfo.countPosition, nodeInfo.showText));
    }
    NodeInfo outputVal = new NodeInfo(switchEntry.info.id, switchEntry.info.position, switchEntry.info.countPosition, switchEntry.info.showText);
    return new TriStateBufferGate(index, posX, posY, nodeList, outputVal);
  }

  @Override
  public int getNameResId() {
    return 51;
  }
}
