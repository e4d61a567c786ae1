/*
 * Pinned element with one toggle input that drives the host's feedback source. Its input listener
 * updates active and calls feedback.setSource with the new value and this element's uuid, but only
 * when the value changes. collectOutputs appends a ToggleCallback whose undo calls setSource with
 * false for this element, so undoing the run actions switches its feedback source off.
 */
package app.circuit.element2;

import app.board.controller.SelectionController;
import app.command.InvertedCommandFilter;
import app.command.base.Action;
import app.command.base.CommandUtils;
import app.command.base.EditContext;
import app.command.base.UndoableAction;
import app.command.constraint.ItemAction;
import app.flow.base.Strategy;
import app.flow.create.VibrationStrategy;
import app.flow.port.NodeInfoSource;
import app.flow.port.ToggleNode;
import app.selection.ElementRef;
import app.selection.Identified;
import app.selection.InputSelection;
import app.ui.hooks.CircuitHost;
import app.util.link.Link;

import java.util.ArrayList;

public class VibrationNode extends PinnedElement {

  public ToggleNode input;
  
  /**
   * Last value forwarded to feedback; comparing against it suppresses repeated setSource calls for
   * the same value.
   */
  public boolean active;

  public VibrationNode(long id, ToggleNode input, float x, float y, CircuitHost manager) {
    super(id, x, y, manager);
    this.input = input;
    input.listener = new ToggleNode.ValueChangeListener() {
      @Override
      public void onChanged(boolean newValue) {
        // Example: two true events in a row call setSource once. The host must be a
        // SelectionController for the cast.
        if (active != newValue) {
          active = newValue;
          CircuitHost circuitHost = manager;
          String elementUuid = uuid;
          ((SelectionController) circuitHost).feedback.setSource(newValue, elementUuid);
        }
      }
    };
    updatePinCounts();
  }

  @Override
  public void setPosition(float posX2, float posY2) {
    posX = posX2;
    posY = posY2;
    layoutBounds();
  }

  @Override
  public Identified findNodeAt(int x, int y) {
    if (!containsPoint(x, y)) {
      return null;
    }
    if (hasHitAt(input, x, y)) {
      return new InputSelection(elementId, input.info.id);
    }
    return new ElementRef(this);
  }

  @Override
  public Strategy getConnectionById(long index) {
    return new VibrationStrategy(index, posX, posY);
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
    // Every pin type resolves to the single input link.
    return input.node;
  }

  @Override
  public Link getOutputPin(String pinType) {
    return null;
  }

  @Override
  public int getNameResId() {
    return 66;
  }

  @Override
  public void collectInputs(ArrayList<UndoableAction> dest) {
    input.addEditItems(dest);
    dest.add(new ItemAction(this));
  }

  @Override
  public void collectOutputs(ArrayList<UndoableAction> dest) {
    input.addRunItems(dest);
    dest.add(new InvertedCommandFilter(new ItemAction(this)));
    // Appended last, after the input's run items and the inverted item action.
    dest.add(new ToggleCallback());
  }
  
  /**
   * Action that does nothing on execute. Its undo switches the element's feedback source off, and
   * its redo delegates to CommandUtils.redo.
   */
  public class ToggleCallback implements Action {

    @Override
    public boolean execute(EditContext context) {
      return true;
    }

    @Override
    public boolean undo(EditContext context) {
      CircuitHost circuitHost = host;
      String elementUuid = uuid;
      ((SelectionController) circuitHost).feedback.setSource(false, elementUuid);
      return true;
    }

    @Override
    public boolean redo(EditContext context) {
      return CommandUtils.redo(this, context);
    }
    
  }
}
