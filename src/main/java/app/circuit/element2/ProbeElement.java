/*
 * Single-input probe element. Its one ToggleNode port drives the public enabled flag through a
 * listener installed in the constructor. That port is reported as the element's extra part and its
 * only input pin. Hit tests prefer the port over the body, and getConnectionById returns a
 * LightStrategy at the current position.
 */
package app.circuit.element2;

import app.command.InvertedCommandFilter;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.base.Strategy;
import app.flow.port.NodeInfoSource;
import app.flow.port.ToggleNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.InputSelection;
import app.flow.create.LightStrategy;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;

import java.util.ArrayList;

public class ProbeElement extends PinnedElement {
  public ProbeElement(long uuid, ToggleNode probeNode, float posX, float posY, CircuitHost host) {
    super(uuid, posX, posY, host);
    this.probePort = probeNode;
    // Replaces any listener already on the node. enabled mirrors each value the node reports and
    // stays false until the first report.
    probeNode.listener = new ToggleNode.ValueChangeListener() {
      @Override
      public void onChanged(boolean enabled) {
        ProbeElement.this.enabled = enabled;
      }
    };
    updatePinCounts();
  }

  @Override
  public Identified findNodeAt(int posX, int posY) {
    if (containsPoint(posX, posY)) {
      // A hit on the port selects that input, and any other point inside the bounds selects the
      // whole element.
      if (hasHitAt(probePort, posX, posY)) {
        return new InputSelection(elementId, probePort.info.id);
      }
      return new ElementRef(this);
    }
    return null;
  }


  @Override
  public void setPosition(float x, float y) {
    this.posX = x;
    this.posY = y;
    layoutBounds();
  }


  @Override
  public NodeInfoSource getExtraPart() {
    return probePort;
  }

  /**
   * Returns no part list, because the port is exposed through getExtraPart instead.
   */
  @Override
  public ArrayList<? extends NodeInfoSource> getParts() {
    return null;
  }

  @Override
  public Strategy getConnectionById(long simpleId) {
    return new LightStrategy(simpleId, posX, posY);
  }

  @Override
  public Link getInputPin(String portId) {
    return probePort.node;
  }

  @Override
  public Link getOutputPin(String portId) {
    return null;
  }

  @Override
  public int getNameResId() {
    return 12;
  }

  @Override
  public void collectInputs(ArrayList<UndoableAction> actions) {
    probePort.addEditItems(actions);
    actions.add(new ItemAction(this));
  }

  @Override
  public void collectOutputs(ArrayList<UndoableAction> actions) {
    probePort.addRunItems(actions);
    actions.add(new InvertedCommandFilter(new ItemAction(this)));
  }

  public ToggleNode probePort;
  public boolean enabled;
}
