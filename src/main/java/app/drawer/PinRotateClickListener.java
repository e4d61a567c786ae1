/*
 * Moves a pin node to the next side in the order TOP, RIGHT, BOTTOM, LEFT, then back to TOP, and
 * refreshes the setup layout, the per-side indices and the node's row.
 */
package app.drawer;

import android.view.View;

import com.jallevex.logiccircuitsimulator.ui.IcSetup;

import app.flow.port.NodeInfo;
import app.flow.port.Side;

public class PinRotateClickListener implements View.OnClickListener {

  public final IcSetup.NodeAdapter adapter;
  public final NodeInfo node;
  public final IcSetup.NodeHolder holder;

  public PinRotateClickListener(IcSetup.NodeAdapter adapter,
                                NodeInfo node, IcSetup.NodeHolder holder) {
    this.adapter = adapter;
    this.node = node;
    this.holder = holder;
  }

  @Override
  public void onClick(View v) {
    rotate(node, holder);
  }

  void rotate(NodeInfo node, IcSetup.NodeHolder holder) {
    Side side = node.position;
    // Any value other than TOP, RIGHT or BOTTOM, LEFT included, maps to TOP.
    side = side == Side.TOP ? Side.RIGHT :
      side == Side.RIGHT ? Side.BOTTOM :
        side == Side.BOTTOM ? Side.LEFT : Side.TOP;
    node.position = side;
    adapter.setup.refreshLayout();
    // Indices are reassigned after the side changes, since the node now counts among the pins of
    // its new side.
    adapter.assignSideIndices();
    adapter.notifyItemChanged(holder.getAdapterPosition());
  }

}
