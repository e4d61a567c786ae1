/*
 * Forwards a click on a list row as onEntryChanged with this row's MelteRo entry; the layout's
 * listener field is read at click time, not when this object is built.
 */
package app.drawer;

import android.view.View;

import com.jallevex.logiccircuitsimulator.ui.MelteRoListLayout;

import app.meltero.MelteRo;

public class EntryOpenClickListener implements View.OnClickListener {

  public final MelteRoListLayout.EntryAdapter adapterHolder;
  public final MelteRo entry;

  public EntryOpenClickListener(MelteRoListLayout.EntryAdapter adapterHolder, MelteRo entry) {
    this.adapterHolder = adapterHolder;
    this.entry = entry;
  }

  @Override
  public void onClick(View v) {
    adapterHolder.layout.listener.onEntryChanged(entry);
  }
}
