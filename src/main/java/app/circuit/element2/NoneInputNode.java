/*
 * Toggle-based element that is active only when no input toggle holds true. It is sized from a
 * host icon entry and backed by a NorStrategy built from copies of its input and output pin
 * descriptors.
 */
package app.circuit.element2;

import android.util.Pair;

import app.board.controller.SelectionController;
import app.flow.base.Strategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.logic.gate.NorStrategy;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class NoneInputNode extends BaseToggleControl {

  public NoneInputNode(long id, float x, float y, ArrayList<ToggleNode> inputs, ObservableNode output, CircuitHost host) {
    super(id, x, y, inputs, output, host);
  }

  @Override
  public Pair<Integer, Integer> getTypeSize() {
    return ((SelectionController) host).getIconSize(1);
  }

  /**
   * Returns false at the first true toggle, with null and false both counting as off. An empty
   * list, or inputs null and false, give true.
   */
  @Override
  public boolean computeActive() {
    for (ToggleNode input : toggles) {
      if (input.value != null && input.value) {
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
    return new NorStrategy(index, posX, posY, nodeList, outputVal);
  }

  @Override
  public int getNameResId() {
    return 9;
  }
}
