/*
 * Sets a MelteRo entry's name from the text of a rename dialog's field and redraws the list
 * through the adapter.
 */
package app.drawer;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.EditText;

import com.jallevex.logiccircuitsimulator.ui.MelteRoListLayout;

import app.meltero.MelteRo;

public class EntryRenameConfirmListener implements DialogInterface.OnClickListener {

  public final MelteRoListLayout layout;
  public final EditText nameInput;
  public final MelteRo entry;

  public EntryRenameConfirmListener(MelteRoListLayout layout,
                                    EditText nameInput, MelteRo entry) {
    this.layout = layout;
    this.nameInput = nameInput;
    this.entry = entry;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Editable nameArg = nameInput.getText();
    // Null or empty text leaves the name unchanged and skips the refresh; whitespace-only text is
    // not empty and is accepted as a name.
    if (nameArg == null) {
      return;
    }
    String newName = nameArg.toString();
    if (TextUtils.isEmpty(newName)) {
      return;
    }
    entry.name = newName;
    layout.adapter.notifyDataSetChanged();
  }
}
