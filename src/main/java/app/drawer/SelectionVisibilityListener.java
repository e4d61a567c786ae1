/*
 * Board listener for the circuit explore dialog that acts on one event only. When an edit starts,
 * it shows the dialog's bino button if the board's selected element is a Subcircuit and hides it
 * otherwise; every other callback is empty.
 */
package app.drawer;

import android.view.View;

import com.jallevex.logiccircuitsimulator.ui.CircuitExploreDialog;
import com.jallevex.logiccircuitsimulator.view.BoardView;

import app.board.controller.SelectionController;
import app.board.controller.Subcircuit;
import app.selection.Selection;

public class SelectionVisibilityListener implements BoardView.BoardListener {

  public final CircuitExploreDialog dialog;
  public final BoardView boardView;

  public SelectionVisibilityListener(CircuitExploreDialog dialog, BoardView boardView) {
    this.dialog = dialog;
    this.boardView = boardView;
  }

  @Override
  public void onSimulationStarted() {
  }

  @Override
  public void onSimulationStopped() {
  }

  @Override
  public void onTimeChanged() {

  }

  @Override
  public void onSelectionModeChanged(SelectionController.Mode mode, SelectionController.Mode prevMode) {

  }

  @Override
  public void onSelectionChanged() {

  }

  @Override
  public void onEditStarted() {
    if (boardView.getSelectedElement() instanceof Subcircuit) {
      dialog.binoButton.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE rather than GONE keeps the button's space, so nearby views don't shift as the
      // selection changes.
      dialog.binoButton.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onEditEnded() {

  }

  @Override
  public void onIoSelected(Selection sel) {

  }
}
