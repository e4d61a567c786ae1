/*
 * Pinned element with one output node whose boolean value follows the active flag. isDraggable and
 * isResizable set active to true and false respectively, then queue an ApplyStateAction through
 * the host's ActionQueue, which later copies active into the output node and notifies. Hit testing
 * maps a touch to the output pin or the element, and the collect methods supply undo actions.
 */
package app.circuit.element2;

import java.util.ArrayList;

import app.board.controller.SelectionController;
import app.command.InvertedCommandFilter;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.create.ButtonStrategy;
import app.flow.base.Strategy;
import app.flow.port.NodeInfoSource;
import app.flow.port.ObservableNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.OutputSelection;
import app.monitor.tasks.ActionQueue;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;

public class SwitchNode extends PinnedElement {

  /**
   * The single output node, returned as the extra part and as the output pin for any pin type.
   */
  public ObservableNode input;

  public boolean active;

  public SwitchNode(long id, ObservableNode input, float x, float y, CircuitHost manager) {
    super(id, x, y, manager);
    this.input = input;
    updatePinCounts();
  }

  @Override
  public boolean isDraggable() {
    // The flag is set before scheduling so the queued action reads the new value when it runs. The
    // host must be a SelectionController whose host is an ActionQueue, or the casts throw.
    active = true;
    CircuitHost circuitHost = host;
    ApplyStateAction action = new ApplyStateAction(this);
    ((ActionQueue) ((SelectionController) circuitHost).host).schedule(action);
    return true;
  }

  @Override
  public boolean isResizable() {
    active = false;
    CircuitHost circuitHost = host;
    ApplyStateAction action = new ApplyStateAction(this);
    ((ActionQueue) ((SelectionController) circuitHost).host).schedule(action);
    return true;
  }

  @Override
  public void setPosition(float posX, float posY) {
    this.posX = posX;
    this.posY = posY;
    layoutBounds();
  }

  @Override
  public Identified findNodeAt(int x, int y) {
    if (!containsPoint(x, y)) {
      return null;
    }
    if (hasHitAt(input, x, y)) {
      return new OutputSelection(elementId, input.info.id);
    }
    return new ElementRef(this);
  }

  @Override
  public Strategy getConnectionById(long index) {
    return new ButtonStrategy(index, posX, posY);
  }

  @Override
  public NodeInfoSource getExtraPart() {
    return input;
  }

  @Override
  public ArrayList<? extends NodeInfoSource> getParts() {
    return null;
  }

  @Override
  public Link getInputPin(String pinType) {
    return null;
  }

  @Override
  public Link getOutputPin(String pinType) {
    return input.node;
  }

  @Override
  public int getNameResId() {
    return 13;
  }

  @Override
  public void collectInputs(ArrayList<UndoableAction> dest) {
    input.addEditItems(dest);
    dest.add(new ItemAction(this));
  }

  @Override
  public void collectOutputs(ArrayList<UndoableAction> dest) {
    // Gathers output actions from the output node's link, then adds an inverted ItemAction for
    // this element.
    input.node.collectOutputs(dest);
    dest.add(new InvertedCommandFilter(new ItemAction(this)));
  }
}
