/*
 * Deletes the pin node shown in a row. It reads the row's current adapter position, removes that
 * node from the adapter's list and its entry from the setup's definitions, notifies the removal,
 * refreshes the setup layout and renumbers the remaining pins per side.
 */
package app.drawer;

import android.view.View;

import com.jallevex.logiccircuitsimulator.ui.IcSetup;

import app.flow.port.NodeInfo;

public class PinRemoveClickListener implements View.OnClickListener {

  public final IcSetup.NodeAdapter adapter;
  public final IcSetup.NodeHolder holder;

  public PinRemoveClickListener(IcSetup.NodeAdapter adapter, IcSetup.NodeHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    int pos = holder.getAdapterPosition();
    // getAdapterPosition gives -1 while the row has no position, and a stale value can exceed the
    // list; either way nothing is removed.
    if (pos < 0 || pos >= adapter.nodes.size()) {
      return;
    }
    NodeInfo removed = adapter.nodes.remove(pos);
    adapter.setup.definitions.remove(removed.id);
    adapter.notifyItemRemoved(pos);
    adapter.setup.refreshLayout();
    adapter.assignSideIndices();
  }

}
