/*
 * Reads the typed name from the EditText kept at construction, checks it, writes it to the signal,
 * and then reloads the layout from its own diagram so the new name is shown.
 */
package app.drawer;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.jallevex.logiccircuitsimulator.ui.MelteRoLayout;

import app.meltero.Signal;

/**
 * Confirms a time-diagram signal rename.
 */
public class SignalRenameConfirmListener implements DialogInterface.OnClickListener {

  public final MelteRoLayout layout;
  public final EditText nameInput;
  public final Signal entry;

  public SignalRenameConfirmListener(MelteRoLayout layout,
                                     EditText nameInput, Signal entry) {
    this.layout = layout;
    this.nameInput = nameInput;
    this.entry = entry;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Editable nameArg = nameInput.getText();
    // With no Editable the click returns at once, so the signal and the layout are left unchanged.
    if (nameArg == null) {
      return;
    }
    String newName = nameArg.toString();
    // An empty or missing name leaves the old name unchanged.
    if (TextUtils.isEmpty(newName)) {
      return;
    }
    entry.name = newName;
    // Passes the layout's own diagram back in, so its views are rebuilt from the signal list that
    // now holds the new name.
    layout.setMelteRo(layout.diagram);
  }
}
