/*
 * Removes one MelteRo entry from the list layout's adapter when the dialog button is pressed, then
 * passes the adapter's own list back to setEntries so the layout refreshes.
 */
package app.drawer;

import android.content.DialogInterface;

import com.jallevex.logiccircuitsimulator.ui.MelteRoListLayout;

import app.meltero.MelteRo;

public class EntryRemoveConfirmListener implements DialogInterface.OnClickListener {

  public final MelteRoListLayout layout;
  public final MelteRo entry;

  public EntryRemoveConfirmListener(MelteRoListLayout layout, MelteRo entry) {
    this.layout = layout;
    this.entry = entry;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    MelteRoListLayout.EntryAdapter adapter = layout.adapter;
    // Drops the first element equal to entry; if none matches, the list is unchanged but
    // setEntries still runs.
    adapter.entries.remove(entry);
    layout.setEntries(adapter.entries);
  }
}
