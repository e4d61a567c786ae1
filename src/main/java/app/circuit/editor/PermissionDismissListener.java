/*
 * Runs when the microphone permission dialog closes. It asks the system for RECORD_AUDIO only if
 * the user accepted that dialog.
 */
package app.circuit.editor;

import android.Manifest;
import android.content.DialogInterface;

import app.drawer.MicPermissionDialog;

public class PermissionDismissListener implements DialogInterface.OnDismissListener {
    public final MicPermissionDialog config;
    public final CircuitEditFragment owner;

    public PermissionDismissListener(CircuitEditFragment f, MicPermissionDialog c) {
        owner = f;
        config = c;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing without accepting requests nothing.
        if (config.accepted) {
            String[] perm = {Manifest.permission.RECORD_AUDIO};
            // Request code 0 identifies this request when the fragment receives the permission
            // result.
            owner.requestPermissions(perm, 0);
        }
    }
}
