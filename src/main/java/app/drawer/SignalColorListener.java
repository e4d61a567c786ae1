package app.drawer;

import android.app.AlertDialog;

import com.jallevex.logiccircuitsimulator.ui.ColorPicker;
import com.jallevex.logiccircuitsimulator.ui.MelteRoLayout;

import app.meltero.Signal;

/**
 * Applies the colour picked for a time-diagram signal, redraws the diagram and closes the picker.
 */
public class SignalColorListener implements ColorPicker.ColorListener {

  public final MelteRoLayout layout;
  public final Signal entry;
  public final AlertDialog dialog;

  public SignalColorListener(MelteRoLayout layout, Signal entry, AlertDialog dialog) {
    this.layout = layout;
    this.entry = entry;
    this.dialog = dialog;
  }

  @Override
  public void onColorPicked(int color) {
    entry.color = color;
    layout.setMelteRo(layout.diagram);
    dialog.dismiss();
  }
}
