/*
 * Dialog button listener that takes no action; the constructor ignores its fragment argument.
 */
package app.circuit.editor;

import android.content.DialogInterface;

public class NoOpDismissListener implements DialogInterface.OnClickListener {
    public NoOpDismissListener(CircuitEditFragment dialog) {

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
