/*
 * Toggle-based element that is active unless exactly one input toggle holds true. It is sized from
 * a host icon entry and backed by an XnorGate strategy built from copies of its pin descriptors.
 */
package app.circuit.element2;

import android.util.Pair;

import app.board.controller.SelectionController;
import app.flow.base.Strategy;
import app.flow.port.NodeInfo;
import app.flow.port.ObservableNode;
import app.flow.port.ToggleNode;
import app.logic.gate.XnorGate;
import app.ui.hooks.CircuitHost;

import java.util.ArrayList;

public class ExactlyOneNode extends BaseToggleControl {

  public ExactlyOneNode(long id, float x, float y, ArrayList<ToggleNode> inputs, ObservableNode output, CircuitHost host) {
    super(id, x, y, inputs, output, host);
  }

  @Override
  public Pair<Integer, Integer> getTypeSize() {
    return ((SelectionController) host).getIconSize(7);
  }

  /**
   * result records whether a true input was already seen. A second true returns true at once;
   * after the loop, none seen gives true and exactly one gives false. Example: true, false, null
   * gives false.
   */
  @Override
  public boolean computeActive() {
    // active unless exactly one input is set
    boolean result = false;
    for (ToggleNode input : toggles) {
      if (input.value != null && input.value) {
        if (!result) {
          result = true;
          continue;
        }
        return true;
      }
    }
    return !result;
  }

  @Override
  public Strategy getConnectionById(long index) {
    final ArrayList<NodeInfo> nodeList = new ArrayList<>(toggles.size());
    for (final ToggleNode toggle : toggles) {
      final NodeInfo nodeInfo = toggle.info;
      nodeList.add(new NodeInfo(nodeInfo.id, nodeInfo.position, nodeInfo.countPosition, nodeInfo.showText));
    }
    NodeInfo outputVal = new NodeInfo(switchEntry.info.id, switchEntry.info.position, switchEntry.info.countPosition, switchEntry.info.showText);
    return new XnorGate(index, posX, posY, nodeList, outputVal);
  }

  @Override
  public int getNameResId() {
    return 10;
  }
}
