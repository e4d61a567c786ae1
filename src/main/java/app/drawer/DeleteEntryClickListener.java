package app.drawer;

import android.view.View;

import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.MelteRoLayout;

import app.meltero.Signal;
import c.c.a.a.n.b_2;

/**
 * Click on a time-diagram signal row that asks before deleting that signal.
 */
public class DeleteEntryClickListener implements View.OnClickListener {

  public final MelteRoLayout.SignalAdapter holder;
  public final Signal entry;

  public DeleteEntryClickListener(MelteRoLayout.SignalAdapter holder, Signal entry) {
    this.holder = holder;
    this.entry = entry;
  }

  @Override
  public void onClick(View v) {
    delete(holder.layout, entry);
  }

  void delete(MelteRoLayout layout, Signal selEntry) {
    b_2 builder = new b_2(layout.getContext());
    builder.e(R.string.delete_meltero_delete_entry);
    // The signal is removed only through SignalDeleteConfirmListener, bound to the delete choice.
    builder.d(R.string.delete, new SignalDeleteConfirmListener(layout, selEntry));
    builder.c(R.string.cancel, new SignalDeleteCancelListener(layout));
    builder.b();
  }


}
