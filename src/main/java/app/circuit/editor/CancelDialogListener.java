/*
 * Click handler for a dialog's negative button that does nothing; its constructor takes the
 * projects adapter but does not keep it.
 */
package app.circuit.editor;

import android.content.DialogInterface;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public CancelDialogListener(RecentsFragment.ProjectsAdapter holder) {}

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
