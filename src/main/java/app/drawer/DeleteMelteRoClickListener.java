/*
 * Click listener tied to one MelteRo entry of a MelteRoListLayout adapter. A tap opens a Material
 * confirmation dialog on the layout's context and passes the layout and the MelteRo on to the
 * dialog's button listeners.
 */
package app.drawer;

import android.view.View;

import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.MelteRoListLayout;

import app.meltero.MelteRo;

public class DeleteMelteRoClickListener
implements View.OnClickListener {
    /**
     * Only its layout field is read, both for the dialog's context and for the button listeners.
     */
    public final MelteRoListLayout.EntryAdapter owner;
    public final MelteRo melteRo;

    public DeleteMelteRoClickListener(MelteRoListLayout.EntryAdapter entryAdapter, MelteRo melteRo) {
        this.owner = entryAdapter;
        this.melteRo = melteRo;
    }

    /**
     * Nothing is deleted here. The dialog's delete button hands the diagram to
     * EntryRemoveConfirmListener, and cancel goes to MelteRoListCancelListener.
     */
    @Override
    public final void onClick(View view) {
        MelteRoListLayout layout = this.owner.layout;
        MelteRo melteRo = this.melteRo;
        com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(layout.getContext());
        builder.setTitle(R.string.delete_meltero_confirmation_title);
        builder.setPositiveButton(R.string.delete, new EntryRemoveConfirmListener(layout, melteRo));
        builder.setNegativeButton(R.string.cancel, new MelteRoListCancelListener(layout));
        // show() returns at once; the user's choice arrives later through the two button
        // listeners.
        builder.show();
    }
}
