/*
 * Starts a folder picker for the fragment held by the callbacks. It sends
 * ACTION_OPEN_DOCUMENT_TREE with the write-permission grant flag under request code 0, and shows a
 * toast when starting it throws.
 */
package app.circuit.editor;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jallevex.logiccircuitsimulator.R;

public final class OpenDocumentRunnable implements Runnable {
    public final CircuitEditFragment.Callbacks callbacks;

    public OpenDocumentRunnable(CircuitEditFragment.Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        Fragment fragment = callbacks.fragment;
        Context context = fragment.getContext();
        // A null context means the fragment is not attached, so no picker is started.
        if (context != null) {
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                fragment.startActivityForResult(intent, 0);
            } catch (Throwable e) {
                Toast.makeText(context, R.string.no_activity_to_import, Toast.LENGTH_LONG).show();
            }
        }
    }
}
