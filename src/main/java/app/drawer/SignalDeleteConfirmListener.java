package app.drawer;

import android.content.DialogInterface;

import com.jallevex.logiccircuitsimulator.ui.MelteRoLayout;

import app.meltero.Signal;

/**
 * Confirms removal of a signal from the open time diagram.
 */
public class SignalDeleteConfirmListener implements DialogInterface.OnClickListener {

  public final MelteRoLayout layout;
  public final Signal entry;

  public SignalDeleteConfirmListener(MelteRoLayout layout, Signal entry) {
    this.layout = layout;
    this.entry = entry;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Removes the signal from the diagram, then redraws the list and the chart.
    layout.diagram.signals.remove(entry);
    layout.setMelteRo(layout.diagram);
  }
}
