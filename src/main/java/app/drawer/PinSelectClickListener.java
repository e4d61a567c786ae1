/*
 * Opens the IC setup's rename dialog for the clicked row's node, using the row's adapter position
 * at click time rather than an index stored earlier.
 */
package app.drawer;

import android.view.View;

import com.jallevex.logiccircuitsimulator.ui.IcSetup;

public class PinSelectClickListener implements View.OnClickListener {

  public final IcSetup.NodeAdapter adapter;
  public final IcSetup.NodeHolder holder;

  public PinSelectClickListener(IcSetup.NodeAdapter adapter, IcSetup.NodeHolder holder) {
    this.adapter = adapter;
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    IcSetup.showRenameDialog(adapter.setup, holder.getAdapterPosition());
  }
}
