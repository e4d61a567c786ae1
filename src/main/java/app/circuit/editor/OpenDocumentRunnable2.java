/*
 * Opens the system document picker for the drawer owner's RecentsFragment. The result goes back to
 * that fragment with request code 1. If no app can handle the request, a long toast is shown.
 */
package app.circuit.editor;

import app.circuit.editor.RecentsFragment.DrawerOwner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.jallevex.logiccircuitsimulator.R;

public final class OpenDocumentRunnable2 implements Runnable {
    public final DrawerOwner owner;

    public OpenDocumentRunnable2(DrawerOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        RecentsFragment frag = owner.fragment;
        Activity activity = frag.getActivity();
        // A detached fragment has no activity to show a toast on, so nothing is launched.
        if (activity == null) return;
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // Any MIME type is accepted.
        intent.setType("*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            frag.startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.no_activity_to_import, Toast.LENGTH_LONG).show();
        }
    }
}
