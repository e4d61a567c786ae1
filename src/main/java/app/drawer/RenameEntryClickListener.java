package app.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.MelteRoLayout;
import com.google.android.material.textfield.TextInputLayout;

import app.meltero.Signal;
import c.c.a.a.n.b_2;

/**
 * Click on a time-diagram signal row that opens a dialog to rename that signal.
 */
public class RenameEntryClickListener implements View.OnClickListener {

  public final MelteRoLayout.SignalAdapter holder;
  public final Signal entry;

  public RenameEntryClickListener(MelteRoLayout.SignalAdapter holder, Signal entry) {
    this.holder = holder;
    this.entry = entry;
  }

  @Override
  public void onClick(View v) {
    rename(holder.layout, entry);
  }

  static void rename(MelteRoLayout layout, Signal selEntry) {
    b_2 builder = new b_2(layout.getContext());
    ViewGroup layer = (ViewGroup) LayoutInflater.from(layout.getContext())
      .inflate(R.layout.node_rename_dialog, null);
    final EditText editText = layer.findViewById(R.id.edit_text);
    // Prefilled with the current name so the user edits it rather than retyping.
    editText.setText(selEntry.name);
    builder.e(R.string.meltero_entry_title);
    builder.a.n = layer;
    TextInputLayout inputLayout = layer.findViewById(R.id.hint_layout);
    inputLayout.setHint(layout.getContext().getString(R.string.entry));
    // The confirm listener gets the EditText itself and reads the text only when save is pressed.
    builder.d(R.string.save, new SignalRenameConfirmListener(layout, editText, selEntry));
    builder.c(R.string.cancel, new SignalRenameCancelListener(layout));
    builder.b();
  }


}
