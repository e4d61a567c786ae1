/*
 * Opens a colour picker for one signal entry of a MelteRoLayout when its row is clicked.
 * changeColor inflates the picker view and shows it inside an AlertDialog. It then gives a
 * SignalColorListener the layout, the signal and the shown dialog.
 */
package app.drawer;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.ColorPicker;
import com.jallevex.logiccircuitsimulator.ui.MelteRoLayout;

import app.meltero.Signal;

public class ColorPickerClickListener implements View.OnClickListener {

  public final MelteRoLayout.EntryAdapter holder;
  public final Signal entry;

  public ColorPickerClickListener(MelteRoLayout.EntryAdapter holder, Signal entry) {
    this.holder = holder;
    this.entry = entry;
  }

  @Override
  public void onClick(View v) {
    changeColor(holder.layout, entry);
  }

  static void changeColor(MelteRoLayout layout, Signal entry) {
    AlertDialog.Builder builder = new AlertDialog.Builder(layout.getContext());
    ColorPicker dialog = (ColorPicker) LayoutInflater.from(layout.getContext())
      .inflate(R.layout.color_picker_layout, null);
    builder.setMessage(R.string.color_meltero_entry_msg);
    builder.setTitle(R.string.color_meltero_entry_title);
    builder.setView(dialog);
    AlertDialog dialogInstance = builder.show();
    // Attached after show() because the listener needs the AlertDialog instance that show()
    // returns.
    dialog.setListener(new SignalColorListener(layout, entry, dialogInstance));
  }


}
