/*
 * Opens a rename dialog for one signal entry of a MelteRoLayout. rename inflates the node rename
 * layout, prefills its text field with the signal's current name and sets the field's hint to the
 * entry label. Save goes to SignalRenameConfirmListener, which gets the text field and the signal;
 * Cancel goes to SignalRenameCancelListener.
 */
package app.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.MelteRoLayout;
import com.google.android.material.textfield.TextInputLayout;

import app.meltero.Signal;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class RenameEntryClickListener implements View.OnClickListener {

  public final MelteRoLayout.EntryAdapter holder;
  public final Signal entry;

  public RenameEntryClickListener(MelteRoLayout.EntryAdapter holder, Signal entry) {
    this.holder = holder;
    this.entry = entry;
  }

  @Override
  public void onClick(View v) {
    rename(holder.layout, entry);
  }

  static void rename(MelteRoLayout layout, Signal selEntry) {
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(layout.getContext());
    ViewGroup layer = (ViewGroup) LayoutInflater.from(layout.getContext())
      .inflate(R.layout.node_rename_dialog, null);
    // This same EditText is handed to the confirm listener, so Save sees whatever was typed after
    // the prefill.
    final EditText editText = layer.findViewById(R.id.edit_text);
    editText.setText(selEntry.name);
    builder.setTitle(R.string.meltero_entry_title);
    builder.setView(layer);
    TextInputLayout inputLayout = layer.findViewById(R.id.hint_layout);
    // The hint is set on the TextInputLayout rather than the EditText, so it appears as the
    // layout's floating label.
    inputLayout.setHint(layout.getContext().getString(R.string.entry));
    builder.setPositiveButton(R.string.save, new SignalRenameConfirmListener(layout, editText, selEntry));
    builder.setNegativeButton(R.string.cancel, new SignalRenameCancelListener(layout));
    builder.show();
  }


}
