/*
 * Opens a rename dialog for one MelteRo entry. It inflates node_rename_dialog, fills the text
 * field with the current name, and hands the field and the MelteRo to EntryRenameConfirmListener
 * on save. Cancel goes to MelteRoListDismissListener with the layout.
 */
package app.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jallevex.logiccircuitsimulator.R;
import com.jallevex.logiccircuitsimulator.ui.MelteRoListLayout;
import com.google.android.material.textfield.TextInputLayout;

import app.meltero.MelteRo;

public class RenameMelteRoClickListener
implements View.OnClickListener {
    public final MelteRoListLayout.EntryAdapter owner;
    public final MelteRo melteRo;

    public RenameMelteRoClickListener(MelteRoListLayout.EntryAdapter entryAdapter, MelteRo melteRo) {
        this.owner = entryAdapter;
        this.melteRo = melteRo;
    }

    @Override
    public final void onClick(View view) {
        MelteRoListLayout layout = this.owner.layout;
        MelteRo melteRo = this.melteRo;
        com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(layout.getContext());
        // The view is inflated with a null parent because the dialog takes it through setView and
        // supplies its own container.
        ViewGroup dialogView = (ViewGroup)LayoutInflater.from(layout.getContext()).inflate(R.layout.node_rename_dialog, null);
        EditText editText = (EditText)dialogView.findViewById(R.id.edit_text);
        // The field is prefilled so the user edits the existing name rather than typing it from
        // scratch.
        editText.setText(melteRo.name);
        builder.setTitle(R.string.rename);
        builder.setView(dialogView);
        ((TextInputLayout)dialogView.findViewById(R.id.hint_layout)).setHint(layout.getContext().getString(R.string.meltero_title));
        // The EditText itself is passed, not its current text, so the listener reads whatever was
        // typed when save is pressed.
        builder.setPositiveButton(R.string.save, new EntryRenameConfirmListener(layout, editText, melteRo));
        builder.setNegativeButton(R.string.cancel, new MelteRoListDismissListener(layout));
        builder.show();
    }
}
