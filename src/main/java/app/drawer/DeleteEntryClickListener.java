/*
 * Asks before deleting a signal entry. A click builds a Material dialog whose Delete button goes
 * to SignalDeleteConfirmListener with the layout and entry, and whose Cancel button goes to
 * SignalDeleteCancelListener; nothing is removed here.
 */
package app.drawer;

import android.view.View;

import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.MelteRoLayout;

import app.meltero.Signal;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class DeleteEntryClickListener implements View.OnClickListener {

  public final MelteRoLayout.EntryAdapter holder;
  public final Signal entry;

  public DeleteEntryClickListener(MelteRoLayout.EntryAdapter holder, Signal entry) {
    this.holder = holder;
    this.entry = entry;
  }

  @Override
  public void onClick(View v) {
    delete(holder.layout, entry);
  }

  /**
   * selEntry is captured when the dialog is built, so confirming acts on this entry even if the
   * row is rebound in the meantime.
   */
  void delete(MelteRoLayout layout, Signal selEntry) {
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(layout.getContext());
    builder.setTitle(R.string.delete_meltero_delete_entry);
    builder.setPositiveButton(R.string.delete, new SignalDeleteConfirmListener(layout, selEntry));
    builder.setNegativeButton(R.string.cancel, new SignalDeleteCancelListener(layout));
    builder.show();
  }


}
