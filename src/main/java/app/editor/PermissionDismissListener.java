/*
 * Handles the dismissal of the microphone permission dialog. Only when the dialog's confirmed flag
 * is set does it call the fragment's M with the RECORD_AUDIO permission and request code 0.
 */
package app.editor;

import android.Manifest;
import android.content.DialogInterface;

import app.drawer.MicPermissionDialog;

public class PermissionDismissListener implements DialogInterface.OnDismissListener {
    public final CircuitEditFragment owner;

    public final MicPermissionDialog state;

    public PermissionDismissListener(CircuitEditFragment owner, MicPermissionDialog state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (state.confirmed) {
            owner.M(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }
    }
}
