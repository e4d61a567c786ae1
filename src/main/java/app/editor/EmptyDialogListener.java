/*
 * Dialog click listener that does nothing on click; the adapter passed to its constructor is not
 * kept.
 */
package app.editor;

import android.content.DialogInterface;

public class EmptyDialogListener implements DialogInterface.OnClickListener {

    public EmptyDialogListener(RecentsFragment.ProjectsAdapter adapter) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
