/*
 * Renames a pin node of an IC setup from a rename dialog's text while keeping node ids unique. An
 * unchanged name does nothing. A name already used by another node shows an error toast and
 * reopens the rename dialog for the same index. Otherwise the selection stored under the old id is
 * moved to the new key, the node's id is updated, and the layout and the node's row are refreshed.
 */
package app.drawer;

import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;
import android.widget.Toast;

import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.IcSetup;

import java.util.Objects;

import app.flow.port.NodeInfo;
import app.selection.Selection;

public class NodeRenameConfirmListener implements DialogInterface.OnClickListener {

  public final IcSetup setup;
  public final EditText nameInput;
  public final NodeInfo node;
  public final int nodeIndex;

  public NodeRenameConfirmListener(IcSetup setup,
                                   EditText nameInput, NodeInfo node, int nodeIndex) {
    this.setup = setup;
    this.nameInput = nameInput;
    this.node = node;
    this.nodeIndex = nodeIndex;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Editable renameArg = nameInput.getText();
    if (renameArg == null) {
      return;
    }
    String name = renameArg.toString();
    // Checked before the uniqueness loop, because the node's own id would otherwise match itself
    // and count as a clash.
    if (Objects.equals(name, node.id)) {
      return;
    }
    for (NodeInfo existing : setup.nodes) {
      if (Objects.equals(existing.id, name)) {
        Toast.makeText(setup.getContext(),
          R.string.node_name_err,
          Toast.LENGTH_LONG)
          .show();
        // Reopening the dialog for nodeIndex lets the user retry without finding the pin again.
        IcSetup.showRenameDialog(setup, nodeIndex);
        return;
      }
    }
    // Remove-then-put moves the definition to the new key, so the map stays keyed by the current
    // ids.
    Selection sel = setup.definitions.remove(node.id);
    setup.definitions.put(name, sel);
    node.id = name;
    setup.refreshLayout();
    setup.nodeAdapter.notifyItemChanged(nodeIndex);
  }
}
